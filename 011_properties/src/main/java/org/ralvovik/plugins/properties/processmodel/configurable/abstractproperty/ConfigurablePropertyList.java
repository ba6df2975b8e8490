/*
 * Describes configurable list values as a Pair of candidate entries and the entries a
 * configuration may remove. Both lists are written through PropertyList inside their own tags.
 * They are read back by cutting out each section and passing it to a non-configurable property
 * chosen by the subclass. A configuration is checked with isValidConfiguration and
 * isTotalConfiguration and applied with instantiate or instantiateTotal, which copy the lists and
 * leave the input pair unchanged.
 */
package org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.auxiliary.HelperFunctions;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.HighLevelProperty;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PropertyList;
import org.ralvovik.plugins.properties.processmodel.configurable.ConfigurableProperty;
import org.ralvovik.plugins.properties.processmodel.configurable.ConfigurablePropertyConfiguration;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIConfigurablePropertyList;

/**
 * A configurable property whose value is a pair of lists (elements, removable). Both lists are
 * written in the {@link PropertyList} format, inside valueEntryElements and valueEntryRemovable
 * tags.
 */
public abstract class ConfigurablePropertyList<K> extends HighLevelProperty<Pair<List<K>, List<K>>> implements
		ConfigurableProperty<List<K>> {

	private static final long serialVersionUID = -7626396618329935613L;

	@Override
	public Pair<List<K>, List<K>> getDefaultValue() {
		return new Pair<List<K>, List<K>>(new ArrayList<K>(), new ArrayList<K>());
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Every pair compares as equal, so no configurable value ranks above another.
		return 0;
	}

	@Override
	public String marshall(Object value) {
		Pair<List<K>, List<K>> elements = (Pair<List<K>, List<K>>) value;
		// The inner calls resolve to the marshall(List) overload because getFirst and getSecond
		// are typed List<K>; without that overload they would come back into this method and fail
		// to cast a List to Pair.
		return "<valueEntryElements>\n" + marshall(elements.getFirst()) + "</valueEntryElements>\n"
				+ "<valueEntryRemovable>\n" + marshall(elements.getSecond()) + "</valueEntryRemovable>\n";
	}

	public String marshall(List<K> elements) {
		return new PropertyList<K>().marshall(elements);
	}

	/**
	 * Reads both lists with the unmarshall method of a new instance of the given property.
	 */
	protected Pair<Object, Object> unmarshallPrivate(String xml, Class<? extends Property<?>> nonConf) {
		try {
			// Needs a public no-argument constructor; if that fails, the trace is printed and null
			// is returned.
			Property<?> property = nonConf.newInstance();
			return new Pair<Object, Object>(property.unmarshall(section(xml, "valueEntryElements")),
					property.unmarshall(section(xml, "valueEntryRemovable")));
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String section(String xml, String tag) {
		// Skips tag.length() + 2 characters for the "<" and ">" of the opening tag, e.g. 21 for
		// valueEntryRemovable; if a tag is absent, indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		return xml.substring(xml.indexOf("<" + tag + ">") + tag.length() + 2, xml.indexOf("</" + tag + ">"));
	}

	public boolean isValidConfiguration(Object elements, ConfigurablePropertyConfiguration<List<K>> config,
			Map<Class<? extends ConfigurableProperty<?>>, ?> dependentValues) {
		List<K> removable = ((Pair<List<K>, List<K>>) elements).getSecond();
		// Both decided lists must lie inside the removable list, compared with equals, and
		// HelperFunctions.disjoint must accept them; dependentValues is not read. For example,
		// removable [a, b] with removed [a] and non-removed [b] passes, while removed [c] fails.
		return removable.containsAll(config.getRemoved()) && removable.containsAll(config.getNonRemoved())
				&& HelperFunctions.disjoint(config.getRemoved(), config.getNonRemoved());
	}

	public boolean isTotalConfiguration(Object elements, ConfigurablePropertyConfiguration<List<K>> config) {
		for (K element : ((Pair<List<K>, List<K>>) elements).getSecond()) {
			// Returns false at the first removable entry that is decided neither way; an empty
			// removable list always counts as total.
			if (!config.getRemoved().contains(element) && !config.getNonRemoved().contains(element)) {
				return false;
			}
		}
		return true;
	}

	public Object instantiateTotal(Object elements, ConfigurablePropertyConfiguration<List<K>> config) {
		List<K> ret = new ArrayList<K>(((Pair<List<K>, List<K>>) elements).getFirst());
		// removeAll drops every occurrence, so elements [a, b, b, c] with removed [b] gives [a,
		// c].
		ret.removeAll(config.getRemoved());
		return ret;
	}

	public Object instantiate(Object elements, ConfigurablePropertyConfiguration<List<K>> config) {
		Pair<List<K>, List<K>> values = (Pair<List<K>, List<K>>) elements;
		List<K> remaining = new ArrayList<K>(values.getFirst());
		remaining.removeAll(config.getRemoved());
		List<K> removable = new ArrayList<K>(values.getSecond());
		removable.removeAll(config.getRemoved());
		// For example, elements [a, b, c], removable [b, c], removed [b] and non-removed [c] give
		// ([a, c], []).
		removable.removeAll(config.getNonRemoved());
		return new Pair<List<K>, List<K>>(remaining, removable);
	}

	public Object makeNonConfigurable(Object elements) {
		return new ArrayList<K>(((Pair<List<K>, List<K>>) elements).getFirst());
	}

	public Object makeConfigurable(Object element) {
		return new Pair<List<K>, List<K>>(new ArrayList<K>((List<K>) element), new ArrayList<K>());
	}

	@Override
	public GUIProperty<Pair<List<K>, List<K>>> getGUIProperty() {
		return new GUIConfigurablePropertyList<K>();
	}

	/**
	 * A configurable property is meaningful where its non-configurable variant is.
	 */
	@Override
	public Set<Constructs> getMeaningfulTypeConstructs() {
		try {
			if (getNonConfigurableVariant() != null) {
				// A null variant, as ConfigurablePropertyListStringImExporter returns, falls
				// through to an empty set.
				return getNonConfigurableVariant().newInstance().getMeaningfulTypeConstructs();
			}
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		}
		return new HashSet<Constructs>();
	}
}
