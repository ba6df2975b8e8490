/*
 * Configurable property whose non-configurable variant is ArrivalProcess. It reuses the
 * distribution handling of ConfigurablePropertyDistribution and only wraps its result. A total
 * configuration yields an ArrivalProcess around the Distribution the parent produces. Any other
 * configuration is passed unchanged to the parent's instantiate.
 */
package org.ralvovik.plugins.properties.processmodel.configurable.impl;

import java.util.List;

import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.configurable.ConfigurablePropertyConfiguration;
import org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty.ConfigurablePropertyDistribution;
import org.ralvovik.plugins.properties.processmodel.impl.ArrivalProcess;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;

/**
 * This class describes a configurable arrival process. A configurable arrival
 * process has to be either one distribution or no distribution.
 */
@PropertableElementProperty
public class ConfigurableArrivalProcess extends
		ConfigurablePropertyDistribution {

	/**
	 * getID returns this same number.
	 */
	private static final long serialVersionUID = 3229957398145821588L;

	@Override
	public Long getID() {
		return 3229957398145821588L;
	}

	@Override
	public String getName() {
		return "Configurable Arrival Process";
	}

	@Override
	public Object instantiateTotal(Object elements,
			ConfigurablePropertyConfiguration<List<Distribution>> config) {
		// Checking totality first means the parent's instantiateTotal is called only on a total
		// configuration. Its result is cast to Distribution before wrapping.
		if (isTotalConfiguration(elements, config)) {
			{
				return new ArrivalProcess(
						(Distribution) super.instantiateTotal(elements,
								config));
			}
		} else {
			// A partial configuration stays in the parent's form rather than becoming an
			// ArrivalProcess.
			return super.instantiate(elements, config);
		}
	}

	@Override
	public Class<? extends Property<?>> getNonConfigurableVariant() {
		return ArrivalProcess.class;
	}
}
