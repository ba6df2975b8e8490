package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.annotations.OriginatorPerspective;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PropertyString;

/**
 * A property for Role
 */
@PropertableElementProperty
@OriginatorPerspective
public class Role extends PropertyString{

	/**
	 * Generated serial version ID
	 */
	private static final long serialVersionUID = 2524432145975682281L;

	/**
	 * Returns the same value as serialVersionUID.
	 */
	@Override
	public Long getID() {
		return 2524432145975682281L;
	}

	@Override
	public String getName() {
		// The display name differs from the class name.
		return "Role allocation";
	}

	/**
	 * "NoRole" is the value used when none has been assigned.
	 */
	@Override
	public String getDefaultValue() {
		return "NoRole";
	}

	/**
	 * Gives a Set with all meaningful types of constructs that this type of property can have.
	 * 
	 * @return a Set with all meaningful types
	 */
	@Override
	public Set<Constructs> getMeaningfulTypeConstructs(){
		// Applies to both originators and manual tasks. A new set is built on each call.
		Set<Constructs> constructs = new HashSet<Constructs>();
		
		constructs.add(Constructs.Originator);
		constructs.add(Constructs.ManualTask);
	
		return constructs;
	}
}
