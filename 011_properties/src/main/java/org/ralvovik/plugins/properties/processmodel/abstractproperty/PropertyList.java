/*
 * Describes a plain list of any entry type. Each entry is written through String.valueOf as a
 * valueEntry line, and compare ranks lists by size alone. Because the class is concrete,
 * ConfigurablePropertyList also uses a new instance just to marshall. Subclasses override
 * unmarshall when entries should come back as something other than Strings.
 */
package org.ralvovik.plugins.properties.processmodel.abstractproperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIPropertyDefault;

/**
 * A property whose value is a list. Each entry is written as one valueEntry line; reading gives
 * the entries back as Strings.
 */
public class PropertyList<K> extends HighLevelProperty<List<K>> {

	private static final long serialVersionUID = 7023949160394578106L;

	@Override
	public Long getID() {
		// The ID is the same number as serialVersionUID.
		return 7023949160394578106L;
	}

	@Override
	public String getName() {
		return "List";
	}

	@Override
	public List<K> getDefaultValue() {
		return new ArrayList<K>();
	}

	@Override
	public List<K> clone(Object element) {
		// A new list holding the same entry objects; the entries themselves are not copied.
		return new ArrayList<K>((List<K>) element);
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Only the number of entries counts, so [5] and ["a"] compare as equal.
		return Integer.compare(((List<?>) o1).size(), ((List<?>) o2).size());
	}

	@Override
	public String marshall(Object value) {
		String ret = "";
		for (Object o : (List<?>) value) {
			ret += marshallValue(o);
		}
		return ret;
	}

	@Override
	public Object unmarshall(String xml) {
		// Returns an ArrayList of Strings whatever K is; e.g. writing [1.5, 2.0] and reading it
		// back gives ["1.5", "2.0"].
		return unmarshallValues(xml, "value");
	}

	@Override
	public GUIProperty<List<K>> getGUIProperty() throws InstantiationException, IllegalAccessException {
		return new GUIPropertyDefault<List<K>>();
	}

	@Override
	public Set<Constructs> getMeaningfulTypeConstructs() {
		return new HashSet<Constructs>();
	}
}
