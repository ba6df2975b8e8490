package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.annotations.ExperimentPerspective;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PropertyLong;

/**
 * Property to specify the runningTime of a process model.
 */
@PropertableElementProperty
@ExperimentPerspective
public class RunningTime extends PropertyLong{

	/**
	 * generated serial version ID
	 */
	private static final long serialVersionUID = -1876344660468731167L;
	
	@Override
	public Long getID() {
		// Returns the same value as serialVersionUID.
		return -1876344660468731167L;
	}

	@Override
	public String getName() {
		return "RunningTime";
	}
	
	@Override
	public Long getDefaultValue(){
		// Zero, as a Long.
		return 0l;
	}
	
	/**
	 * Gives a Set with all meaningful types of constructs that this type of property can have.
	 * 
	 * @return a Set with all meaningful types
	 */
	@Override
	public Set<Constructs> getMeaningfulTypeConstructs(){
		// Applies only to the model as a whole.
		Set<Constructs> constr = new HashSet<Constructs>();
		constr.add(Constructs.Model);
		return constr;
	}

	/**
	 * Compares both values as Long.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be Long. Any other type throws ClassCastException, and null throws
		// NullPointerException on unboxing. Example: compare(5L, 7L) is negative.
		return Long.compare((Long)o1, (Long)o2);
	}
}
