package org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.processmodel.configurable.ConfigurableProperty;
import org.ralvovik.plugins.properties.processmodel.configurable.ConfigurablePropertyConfiguration;

/**
 * This class describes a configurable List with a single element.<br>
 * 
 * The get the type of elements assignable to a sub class of
 * {@link ConfigurablePropertySingleElement}. <br>
 * class t<String> s extends {@link ConfigurablePropertySingleElement}
 * <br>
 * use:<br>
 * 
 * Class<?> cls = Class.forName(s.getClass().getGenericSuperclass().getTypeName()); <br> ParameterizedType type = (ParameterizedType) cls.getGenericSuperclass(); <br>
 * Class<String> returnedType = (Class<String>) type.getActualTypeArguments()[0];
 * 
 * </br> This is the type of Elements assigned
 */
public abstract class ConfigurablePropertySingleElement<K> extends
		ConfigurablePropertyList<K> {

	/**
	 * This method returns a {@link Pair} of two empty lists
	 * 
	 * @return The properties default value
	 */
	@Override
	public Pair<List<K>, List<K>> getDefaultValue() {
		return new Pair<List<K>, List<K>>(new ArrayList<K>(),
				new ArrayList<K>());
	}

	@Override
	public boolean isValidConfiguration(
			Object elements,
			ConfigurablePropertyConfiguration<List<K>> config, Map<Class<? extends ConfigurableProperty<?>>, ?> dependentProperties) {
		// A valid configuration keeps at most one value and removes fewer values than the element
		// list holds, so at least one element remains. With three elements, removing two is
		// allowed but removing three is not.
		Pair<List<K>, List<K>> elems = (Pair<List<K>, List<K>>) elements;
		return super.isValidConfiguration(elements, config, dependentProperties)
				&& config.getNonRemoved().size() <= 1
				&& config.getRemoved().size() < elems.getFirst().size();
	}

	@Override
	public Object instantiateTotal(Object elements,
			ConfigurablePropertyConfiguration<List<K>> config) {
		Pair<List<K>, List<K>> elems = (Pair<List<K>, List<K>>) elements;
		// Only a total configuration is turned into its single value, the first entry of the
		// instantiated list. Anything else throws NullPointerException.
		if (isTotalConfiguration(elements, config))
			return ((List<K>) super.instantiateTotal(elems, config)).get(0);
		throw new NullPointerException("Not a complete configuration");
	}

	/**
	 * This method clones a {@link Pair} using the clone method of a new
	 * instance of the given class.
	 * 
	 * @param element
	 *            The {@link Pair} to be cloned
	 * @param superClass
	 *            The class whose clone method is used
	 * @return The clone of the {@link Pair}, or null if it could not be made
	 */
	public Pair<List<K>, List<K>> clone(Object element,
			Class<? extends ConfigurablePropertyList<K>> superClass) {
		// Clone
		try {
			// A new instance of the given list class does the cloning, so superClass needs an
			// accessible no-argument constructor.
			return superClass.newInstance().clone(element);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * This method converts a xml String to a {@link Pair} using the unmarshall
	 * method of a new instance of the given class.
	 * 
	 * @param xml
	 *            The xml to be converted
	 * @param superClass
	 *            The class whose unmarshall method is used
	 * @return The {@link Pair} represented by the xml, or null if it could not
	 *         be read
	 */
	public Object unmarshall(String xml,
			Class<? extends ConfigurablePropertyList<K>> superClass) {
		try {
			return superClass.newInstance().unmarshall(xml);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Object makeNonConfigurable(Object elements) {
		Pair<List<K>, List<K>> values = (Pair<List<K>, List<K>>) elements;
		// Takes the first element as the plain value. An empty element list makes get(0) throw.
		return (K) values.getFirst().get(0);
	}

	@Override
	public Object makeConfigurable(Object element) {
		// The single value becomes the only element, with an empty removable list. This is the
		// inverse of makeNonConfigurable.
		Pair<List<K>, List<K>> values = new Pair<List<K>, List<K>>(
				new ArrayList<K>(), new ArrayList<K>());
		values.getFirst().add((K) element);
		return values;
	}
}
