package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.annotations.ControlFlowPerspective;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PropertyDouble;

/**
 * Double-valued property on the control-flow perspective; it is meaningful only for edges.
 */
@PropertableElementProperty
@ControlFlowPerspective
public class OutgoingProbability extends PropertyDouble{
	private static final long serialVersionUID = -9109660277858330815L;

	/**
	 * Returns the same value as serialVersionUID.
	 */
	@Override
	public Long getID() {
		return -9109660277858330815L;
	}

	@Override
	public String getName(){
		return "Outgoing Probability";
	}
	
	/**
	 * An edge with no value set starts at 1.0.
	 */
	@Override
	public Double getDefaultValue(){
		return 1.0;
	}
	
	/**
	 * Gives a Set with all meaningful types of constructs that this type of property can have.
	 * 
	 * @return a Set with all meaningful types
	 */
	@Override
	public Set<Constructs> getMeaningfulTypeConstructs(){
		// A fresh set is built on each call, so a caller may change it without affecting other
		// callers.
		Set<Constructs> ret = new HashSet<Constructs>();
		ret.add(Constructs.Edge);
		return ret;
	}

}
