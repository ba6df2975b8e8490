package org.ralvovik.plugins.properties.processmodel;

import java.util.Map;

/**
 * An element that carries properties. Independent properties are set by the user, dependent
 * properties are computed. The getters return null when the element has no value.
 */
public interface PropertableElement {

	public String getName();

	public Map<Property<?>, Object> getIndependentProperties();

	public Object getIndependentProperty(Property<?> property) throws InstantiationException, IllegalAccessException;

	public Object getIndependentProperty(Class<? extends Property<?>> property) throws InstantiationException,
			IllegalAccessException;

	public Object getDependentProperty(Property<?> property) throws InstantiationException, IllegalAccessException;

	public void setIndependentProperty(Property<?> property, Object value);

	public void setDependentProperty(Property<?> property, Object value);

	public void removeIndependentProperty(Property<?> property);

	public void removeDependentProperty(Property<?> property);
}
