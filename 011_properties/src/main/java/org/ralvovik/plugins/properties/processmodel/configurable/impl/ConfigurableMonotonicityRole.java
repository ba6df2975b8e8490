/*
 * Configurable String list property whose non-configurable variant is Role, with list handling
 * inherited from ConfigurablePropertyListString. It is marked for both the control flow and the
 * originator perspectives.
 */
package org.ralvovik.plugins.properties.processmodel.configurable.impl;

import org.ralvovik.plugins.properties.annotations.ControlFlowPerspective;
import org.ralvovik.plugins.properties.annotations.OriginatorPerspective;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty.ConfigurablePropertyListString;
import org.ralvovik.plugins.properties.processmodel.impl.Role;

@PropertableElementProperty
@ControlFlowPerspective
@OriginatorPerspective
public class ConfigurableMonotonicityRole extends
		ConfigurablePropertyListString {

	/**
	 * getID returns this same number.
	 */
	private static final long serialVersionUID = 2439173165977239058L;

	@Override
	public Class<? extends Property<?>> getNonConfigurableVariant() {
		return Role.class;
	}

	@Override
	public Long getID() {
		return 2439173165977239058L;
	}

	@Override
	public String getName() {
		// Unlike its siblings, this name has no spaces and matches the simple class name.
		return "ConfigurableMonotonicityRole";
	}

}
