/*
 * Configurable String list property whose non-configurable variant is McDonaldsIndex, with list
 * handling inherited from ConfigurablePropertyListString. Besides PropertableElementProperty, it
 * is marked with OriginatorPerspective.
 */
package org.ralvovik.plugins.properties.processmodel.configurable.impl;

import org.ralvovik.plugins.properties.annotations.OriginatorPerspective;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty.ConfigurablePropertyListString;
import org.ralvovik.plugins.properties.processmodel.impl.McDonaldsIndex;

@PropertableElementProperty
@OriginatorPerspective
public class ConfigurableMcDonaldsIndex extends ConfigurablePropertyListString {

	/**
	 * getID returns this same number.
	 */
	private static final long serialVersionUID = 540964199395115455L;

	@Override
	public Long getID() {
		return 540964199395115455L;
	}

	@Override
	public String getName() {
		return "Configurable McDonald's Index";
	}

	@Override
	public Class<? extends Property<?>> getNonConfigurableVariant() {
		return McDonaldsIndex.class;
	}

}
