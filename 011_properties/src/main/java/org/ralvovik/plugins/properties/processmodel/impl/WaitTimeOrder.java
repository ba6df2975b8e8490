package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PointProbabilityOrder;

/**
 * A networks label for a wait time order
 */
@PropertableElementProperty
public class WaitTimeOrder extends PointProbabilityOrder{

	/**
	 * generated Serial version UID
	 */
	private static final long serialVersionUID = 1200976078296640748L;

	@Override
	public Long getID() {
		// Returns the same value as serialVersionUID.
		return 1200976078296640748L;
	}

	@Override
	public String getName() {
		return "WaitTimeOrder";
	}

	/**
	 * Gives a Set with all meaningful types of constructs that this type of property can have.
	 * 
	 * @return a Set with all meaningful types
	 */
	@Override
	public Set<Constructs> getMeaningfulTypeConstructs(){
		// Node is the only construct. The set is rebuilt on each call, so a caller's changes never
		// reach later calls.
		Set<Constructs> constructs = new HashSet<Constructs>();
		
		constructs.add(Constructs.Node);
		
		return constructs;
	}

}
