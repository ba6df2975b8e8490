package org.ralvovik.plugins.properties.processmodel.configurable;

/**
 * The decisions of a configuration on the removable entries of a configurable property.
 */
public interface ConfigurablePropertyConfiguration<T> {

	public T getRemoved();

	public T getNonRemoved();
}
