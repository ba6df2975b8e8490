/*
 * Configurable property whose non-configurable variant is AutomaticDistribution, built on the
 * distribution handling of ConfigurablePropertyDistribution. When the configuration is total, the
 * Distribution the parent produces is wrapped in an AutomaticDistribution. Otherwise the parent's
 * instantiate result is returned as it is.
 */
package org.ralvovik.plugins.properties.processmodel.configurable.impl;

import java.util.List;

import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.configurable.ConfigurablePropertyConfiguration;
import org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty.ConfigurablePropertyDistribution;
import org.ralvovik.plugins.properties.processmodel.impl.AutomaticDistribution;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;

/**
 * This class describes a configurable automatic distribution. A configurable
 * automatic distribution has to be either one distribution or no distribution.
 */
@PropertableElementProperty
public class ConfigurableAutomaticDistribution extends
		ConfigurablePropertyDistribution {

	/**
	 * getID returns this same number.
	 */
	private static final long serialVersionUID = -7381109942238087587L;

	@Override
	public Long getID() {
		return -7381109942238087587L;
	}

	@Override
	public String getName() {
		return "Configurable Automatic Distribution";
	}

	@Override
	public Object instantiateTotal(Object elements,
			ConfigurablePropertyConfiguration<List<Distribution>> config) {
		// The parent's instantiateTotal is reached only after the totality check passes, and its
		// result must be a Distribution for the cast.
		if (isTotalConfiguration(elements, config))
				return new AutomaticDistribution(
					(Distribution) super.instantiateTotal(elements,
						config)); 
		// Reached only for a configuration that is not total, so the result is not wrapped.
		return super.instantiate(elements, config);
	}

	@Override
	public Class<? extends Property<?>> getNonConfigurableVariant() {
		return AutomaticDistribution.class;
	}
}
