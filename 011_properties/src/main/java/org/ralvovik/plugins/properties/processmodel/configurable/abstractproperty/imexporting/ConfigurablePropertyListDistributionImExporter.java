/*
 * Makes ConfigurablePropertyListDistribution instantiable. All five overridden methods return
 * null, so only the inherited behaviour, such as cloning and xml handling, is usable on an
 * instance.
 */
package org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty.imexporting;

import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty.ConfigurablePropertyListDistribution;

public class ConfigurablePropertyListDistributionImExporter extends
		ConfigurablePropertyListDistribution {

	@Override
	public Class<? extends Property<?>> getNonConfigurableVariant() {
		return null;
	}

	@Override
	public Long getID() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	/**
	 * Both conversions return null, so this class cannot convert between variants.
	 */
	@Override
	public Object makeNonConfigurable(Object elements) {
		return null;
	}

	@Override
	public Object makeConfigurable(Object element) {
		return null;
	}
}
