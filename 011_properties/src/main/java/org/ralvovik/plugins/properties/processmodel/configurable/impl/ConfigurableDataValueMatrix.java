/*
 * Configurable matrix property. Each entry is a three-item list of two Strings and a Double, and
 * the non-configurable form is a Map from a Pair of those Strings to the Double. toDatastructure
 * and fromDatastructure convert between the two shapes. Instantiation, xml reading and writing,
 * and the conversions to and from the non-configurable form all pass through them. As with its
 * siblings, a configurable value is a Pair of the element list and the removable list.
 */
package org.ralvovik.plugins.properties.processmodel.configurable.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.configurable.ConfigurablePropertyConfiguration;
import org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty.ConfigurablePropertyListList;
import org.ralvovik.plugins.properties.processmodel.impl.DataValueMatrix;

/**
 * This class describes a configurable data value matrix. Each entry holds two
 * data values and a Double assigned to that pair.
 */
@PropertableElementProperty
public class ConfigurableDataValueMatrix extends ConfigurablePropertyListList {

	private static final long serialVersionUID = 6449985278270344578L;

	@Override
	public Long getID() {
		return 6449985278270344578L;
	}

	@Override
	public String getName() {
		return "Configurable Data Value Matrix";
	}

	/**
	 * Each half is copied entry by entry with the private clone, so the copy shares no lists with
	 * the original.
	 */
	@Override
	public Pair<List<List<Object>>, List<List<Object>>> clone(Object element) {
		// Clone
		List<List<Object>> first = clone(((Pair<List<List<Object>>, List<List<Object>>>) element)
				.getFirst());
		List<List<Object>> second = clone(((Pair<List<List<Object>>, List<List<Object>>>) element)
				.getSecond());
		return new Pair<List<List<Object>>, List<List<Object>>>(first, second);
	}

	@Override
	public Object instantiateTotal(Object elements,
			ConfigurablePropertyConfiguration<List<List<Object>>> config) {
		// The parent's instantiateTotal gives a list of entries, which is then turned into the map
		// form.
		List<List<Object>> elems = ((List<List<Object>>) super
				.instantiateTotal(elements, config));
		return toDatastructure(elems);
	}

	@Override
	public Class<? extends Property<?>> getNonConfigurableVariant() {
		return DataValueMatrix.class;
	}

	@Override
	public Object unmarshall(String xml) {
		Pair<Object, Object> dataStructure = super.unmarshallPrivate(xml, DataValueMatrix.class);
		// Each half of the Pair read by the superclass is turned from the map form back into a
		// list of entries.
		return new Pair(fromDatastructure(dataStructure.getFirst()), fromDatastructure(dataStructure.getSecond()));
	}
	
	@Override
	public String marshall(List<List<Object>> value) {
		try {
			// The entries are turned into the map form and written by a new instance of the
			// non-configurable variant, so both classes use one xml format. If the instance cannot
			// be created, the empty string is returned.
			return ((Property) getNonConfigurableVariant().newInstance()).marshall(toDatastructure(value));
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Each entry must hold a String, a String and a Double at indexes 0 to 2. A shorter entry
	 * fails with IndexOutOfBoundsException, a wrong type with ClassCastException, and any items
	 * after index 2 are dropped.
	 */
	private List<List<Object>> clone(List<List<Object>> elements) {
		List<List<Object>> ret = new ArrayList<List<Object>>();
		for (List<Object> elem : elements) {
			List<Object> elemRet = new ArrayList<Object>();
			elemRet.add((Object) new String((String) elem.get(0)));
			elemRet.add((Object) new String((String) elem.get(1)));
			elemRet.add((Object) new Double((Double) elem.get(2)));
			ret.add(elemRet);
		}
		return ret;
	}
	
	private Object toDatastructure(Object elements) {
		List<List<Object>> elems = (List<List<Object>>) elements;
		Map<Pair<String,String>, Double> structure = new HashMap<Pair<String,String>, Double>();
		for(List<Object> objs : elems) {
			String low = (String) objs.get(0);
			String high = (String) objs.get(1);
			Double prob = (Double) objs.get(2);
			// Entries with equal key Pairs overwrite each other, and the later Double wins. For
			// example, (a, b, 0.2) followed by (a, b, 0.5) leaves only 0.5.
			structure.put(new Pair<String,String>(low,high), prob);
		}
		return structure;
	}
	
	private Object fromDatastructure(Object elements) {
		Map<Pair<String,String>, Double> elems = (Map<Pair<String,String>, Double>) elements;
		List<List<Object>> ret = new ArrayList<List<Object>>();
		// Entries come out in the map's key iteration order, which need not match the order they
		// were added in.
		for(Pair<String, String> key : elems.keySet()) {
			List<Object> obs = new ArrayList<Object>();
			obs.add(key.getFirst());
			obs.add(key.getSecond());
			obs.add(elems.get(key));
			ret.add(obs);
		}
		return ret;
	}

	@Override
	public Object makeNonConfigurable(Object elements) {
		Pair<Object,Object> values = (Pair<Object,Object>) elements;
		// Only the element list becomes the non-configurable value; the removable list is dropped.
		return toDatastructure(values.getFirst());
	}

	@Override
	public Object makeConfigurable(Object element) {
		// fromDatastructure runs twice, so the halves are separate lists. Every matrix entry
		// starts out both as an element and as removable.
		Pair<Object,Object> values = new Pair<Object,Object>(
				fromDatastructure(element), fromDatastructure(element));
		return values;
	}
}
