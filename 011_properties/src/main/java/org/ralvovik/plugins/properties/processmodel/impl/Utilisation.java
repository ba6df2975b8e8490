package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;

import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PointProbability;

/**
 * A networks label of utilisation.
 */
@PropertableElementProperty
public class Utilisation extends PointProbability{

	
	/**
	 * The generated serial version UID.
	 */
	private static final long serialVersionUID = -5970506923461775924L;

	@Override
	public Long getID() {
		// Returns the same value as serialVersionUID.
		return -5970506923461775924L;
	}

	@Override
	public ImageIcon getIcon(){
		// No icon, so callers receive null.
		return null;
	}
	
	
	@Override
	public String getName() {
		return "Utilisation";
	}

	/**
	 * Gives a Set with all meaningful types of constructs that this type of property can have.
	 * 
	 * @return a Set with all meaningful types
	 */
	@Override
	public Set<Constructs> getMeaningfulTypeConstructs(){
		// Only originators, not nodes. A new set is built on each call, so callers may modify it
		// freely.
		Set<Constructs> constructs = new HashSet<Constructs>();
		
		constructs.add(Constructs.Originator);
		
		return constructs;
	}


}
