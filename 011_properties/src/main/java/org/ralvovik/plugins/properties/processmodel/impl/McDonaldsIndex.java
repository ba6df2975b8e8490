/*
 * Declares a list-of-Strings property for originators, taking its storage, editing and default
 * from PropertyListString. Only its ID, name and construct set are defined here.
 */
package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.annotations.OriginatorPerspective;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PropertyListString;

/**
 * The McDonald's index of an originator, as a list of Strings.
 */
@PropertableElementProperty
@OriginatorPerspective
public class McDonaldsIndex extends PropertyListString {

	private static final long serialVersionUID = 6202466317722540151L;

	@Override
	public Long getID() {
		return 6202466317722540151L;
	}

	@Override
	public String getName() {
		return "McDonald's Index";
	}

	/**
	 * Originator is the only construct in the set, as for NrOfResources.
	 */
	@Override
	public Set<Constructs> getMeaningfulTypeConstructs() {
		Set<Constructs> constructs = new HashSet<Constructs>();
		constructs.add(Constructs.Originator);
		return constructs;
	}
}
