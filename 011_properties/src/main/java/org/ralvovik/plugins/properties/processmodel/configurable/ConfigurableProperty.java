package org.ralvovik.plugins.properties.processmodel.configurable;

import java.util.Map;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.processmodel.Property;

/**
 * A property whose value is a pair (elements, removable): the candidate values and those of them a
 * configuration may remove. A configuration turns it into a value of its non-configurable variant.
 */
public interface ConfigurableProperty<T> extends Property<Pair<T, T>> {

	public Class<? extends Property<?>> getNonConfigurableVariant();

	/**
	 * Turns a configurable value into a value of the non-configurable variant.
	 */
	public Object makeNonConfigurable(Object elements);

	/**
	 * Turns a value of the non-configurable variant into a configurable value with nothing
	 * removable.
	 */
	public Object makeConfigurable(Object element);

	/**
	 * Whether the configuration only decides removable entries and decides none both ways. The
	 * dependent values are the values of the properties this one depends on.
	 */
	public boolean isValidConfiguration(Object elements, ConfigurablePropertyConfiguration<T> config,
			Map<Class<? extends ConfigurableProperty<?>>, ?> dependentValues);

	/**
	 * Whether the configuration decides every removable entry.
	 */
	public boolean isTotalConfiguration(Object elements, ConfigurablePropertyConfiguration<T> config);

	/**
	 * The elements without the removed ones.
	 */
	public Object instantiateTotal(Object elements, ConfigurablePropertyConfiguration<T> config);

	/**
	 * The configurable value left after the configuration: elements without the removed ones,
	 * removable without the decided ones.
	 */
	public Object instantiate(Object elements, ConfigurablePropertyConfiguration<T> config);
}
