/*
 * Stores an element's fixed ID and name, and two property tables, independent and dependent, that
 * follow the same rules. Each table maps a property's runtime class to the property instance used
 * and its value, so setting replaces whatever was there for that class, and the accessors unpack
 * the entries. copyProperties moves both tables from one element to another, which ProcessTreeImpl
 * uses when it copies a tree.
 */
package org.ralvovik.processtree.impl;

import java.util.AbstractMap.SimpleEntry;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.processtree.ProcessTreeElement;

/**
 * Holds the ID, the name and the properties of an element. Properties are kept per property
 * class: any instance of a property kind finds the value set under another instance of that kind.
 * Setting null removes the value.
 */
public abstract class AbstractProcessTreeElement implements ProcessTreeElement {

	private final UUID id;
	private final String name;
	/**
	 * Maps a class to a (property, value) pair. A property subclass is its own key, so a lookup by
	 * a superclass finds nothing set under the subclass.
	 */
	private final Map<Class<?>, Map.Entry<Property<?>, Object>> independentProperties = new LinkedHashMap<Class<?>, Map.Entry<Property<?>, Object>>();
	private final Map<Class<?>, Map.Entry<Property<?>, Object>> dependentProperties = new LinkedHashMap<Class<?>, Map.Entry<Property<?>, Object>>();

	public AbstractProcessTreeElement(UUID id, String name) {
		this.id = id;
		this.name = name;
	}

	public UUID getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Calls getName, so a subclass that computes its name, such as EdgeImpl, shows that name.
	 */
	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Returns a fresh map from property instance to value on each call, so changing it does not
	 * change this element.
	 */
	public Map<Property<?>, Object> getIndependentProperties() {
		return toMap(independentProperties);
	}

	public Map<Property<?>, Object> getDependentProperties() {
		return toMap(dependentProperties);
	}

	public Object getIndependentProperty(Property<?> property) {
		return get(independentProperties, property.getClass());
	}

	public Object getIndependentProperty(Class<? extends Property<?>> property) {
		return get(independentProperties, property);
	}

	public Object getDependentProperty(Property<?> property) {
		return get(dependentProperties, property.getClass());
	}

	public void setIndependentProperty(Property<?> property, Object value) {
		set(independentProperties, property, value);
	}

	public void setDependentProperty(Property<?> property, Object value) {
		set(dependentProperties, property, value);
	}

	public void removeIndependentProperty(Property<?> property) {
		independentProperties.remove(property.getClass());
	}

	public void removeDependentProperty(Property<?> property) {
		dependentProperties.remove(property.getClass());
	}

	/**
	 * Sets the properties of the given element on this one, each value copied by its property's
	 * clone.
	 */
	public void copyProperties(ProcessTreeElement element) {
		for (Map.Entry<Property<?>, Object> entry : element.getIndependentProperties().entrySet()) {
			setIndependentProperty(entry.getKey(), entry.getKey().clone(entry.getValue()));
		}
		// Dependent properties are copied only when the source is an AbstractProcessTreeElement;
		// from other elements only independent ones come over.
		if (element instanceof AbstractProcessTreeElement) {
			for (Map.Entry<Property<?>, Object> entry : ((AbstractProcessTreeElement) element).getDependentProperties()
					.entrySet()) {
				setDependentProperty(entry.getKey(), entry.getKey().clone(entry.getValue()));
			}
		}
	}

	private static Map<Property<?>, Object> toMap(Map<Class<?>, Map.Entry<Property<?>, Object>> properties) {
		Map<Property<?>, Object> ret = new LinkedHashMap<Property<?>, Object>();
		for (Map.Entry<Property<?>, Object> entry : properties.values()) {
			ret.put(entry.getKey(), entry.getValue());
		}
		return ret;
	}

	private static Object get(Map<Class<?>, Map.Entry<Property<?>, Object>> properties, Class<?> property) {
		Map.Entry<Property<?>, Object> entry = properties.get(property);
		return entry == null ? null : entry.getValue();
	}

	/**
	 * A null value removes the entry. Otherwise the new (property, value) pair replaces any pair
	 * under the same class, so the last instance set becomes the key reported by the map getters.
	 */
	private static void set(Map<Class<?>, Map.Entry<Property<?>, Object>> properties, Property<?> property, Object value) {
		if (value == null) {
			properties.remove(property.getClass());
		} else {
			properties.put(property.getClass(), new SimpleEntry<Property<?>, Object>(property, value));
		}
	}
}
