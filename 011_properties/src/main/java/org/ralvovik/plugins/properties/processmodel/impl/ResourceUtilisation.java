/*
 * Defines a double-valued property under the originator perspective, shown as "Resource
 * Utilisation" and starting at zero.
 */
package org.ralvovik.plugins.properties.processmodel.impl;

import org.ralvovik.plugins.properties.annotations.OriginatorPerspective;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PropertyDouble;

/**
 * Property for resource utilisation
 */
@PropertableElementProperty
@OriginatorPerspective
public class ResourceUtilisation extends PropertyDouble{

	/**
	 * Generated ID
	 */
	private static final long serialVersionUID = 1088343351317826275L;

	/**
	 * The ID returned equals serialVersionUID, so the two constants must be changed together.
	 */
	@Override
	public Long getID() {
		return 1088343351317826275L;
	}

	@Override
	public String getName() {
		return "Resource Utilisation";
	}
	
	/**
	 * New values start at 0.0 until a utilisation is set.
	 */
	@Override
	public Double getDefaultValue(){
		return 0.0;
	}

}
