/*
 * Configurable list of String data values whose non-configurable variant is DataValues, with all
 * list handling inherited from ConfigurablePropertyListString. ConfigurableInitialDataValue names
 * this class as its dependency and checks its elements against these values.
 */
package org.ralvovik.plugins.properties.processmodel.configurable.impl;

import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty.ConfigurablePropertyListString;
import org.ralvovik.plugins.properties.processmodel.impl.DataValues;

/**
 * This class describes a configurable data values. The keys represent the
 * possible data values.
 */
@PropertableElementProperty
public class ConfigurableDataValues extends ConfigurablePropertyListString {

	/**
	 * getID returns this same number.
	 */
	private static final long serialVersionUID = -4883745841158254423L;

	@Override
	public Long getID() {
		return -4883745841158254423L;
	}

	@Override
	public String getName() {
		return "Configurable Data Values";
	}

	@Override
	public Class<? extends Property<?>> getNonConfigurableVariant() {
		return DataValues.class;
	}
}
