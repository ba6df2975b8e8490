package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PointProbabilityOrder;

/**
 * A networks label for a processing time order.
 */
@PropertableElementProperty
public class ProcessingTimeOrder extends PointProbabilityOrder{
	
	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = -6741244140667692872L;

	/**
	 * Returns the same value as serialVersionUID.
	 */
	@Override
	public Long getID() {
		return -6741244140667692872L;
	}

	@Override
	public String getName() {
		return "ProcessingTimeOrder";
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
