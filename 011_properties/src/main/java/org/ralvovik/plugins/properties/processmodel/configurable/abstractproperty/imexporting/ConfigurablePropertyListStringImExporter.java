package org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty.imexporting;

import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty.ConfigurablePropertyListString;

/**
 * Every identity method here returns null. Only the inherited list handling of
 * ConfigurablePropertyListString does real work.
 */
public class ConfigurablePropertyListStringImExporter extends ConfigurablePropertyListString {

	private static final long serialVersionUID = -3528617606328617532L;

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
}
