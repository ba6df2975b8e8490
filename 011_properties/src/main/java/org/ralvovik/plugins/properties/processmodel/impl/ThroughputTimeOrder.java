package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PointProbabilityOrder;

/**
 * A networks label for a throughput time order
 */
@PropertableElementProperty
public class ThroughputTimeOrder extends PointProbabilityOrder{

	/**
	 * generated serial version UID.
	 */
	private static final long serialVersionUID = -8174008339248178700L;

	@Override
	public Long getID() {
		// Returns the same value as serialVersionUID.
		return -8174008339248178700L;
	}

	@Override
	public String getName() {
		// The display name leaves out "Time", unlike the class name.
		return "ThroughputOrder";
	}

	/**
	 * Gives a Set with all meaningful types of constructs that this type of property can have.
	 * 
	 * @return a Set with all meaningful types
	 */
	@Override
	public Set<Constructs> getMeaningfulTypeConstructs(){
		// Applies to whole models as well as nodes, unlike the other order properties here. A new
		// set is built on each call.
		Set<Constructs> constructs = new HashSet<Constructs>();
		constructs.add(Constructs.Node);
		constructs.add(Constructs.Model);
		return constructs;
	}

}
