package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;

import org.ralvovik.plugins.properties.annotations.OriginatorPerspective;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.TimeValue;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PropertyListTimeValue;

/**
 * Schedule that defines availability of people
 */
@OriginatorPerspective
@PropertableElementProperty
public class WorkSchedule extends PropertyListTimeValue{

	/**
	 * Generated serial version UID
	 */
	private static final long serialVersionUID = -4885873430234716452L;

	@Override
	public Long getID() {
		// Returns the same value as serialVersionUID.
		return -4885873430234716452L;
	}

	@Override
	public String getName() {
		return "WorkSchedule";
	}

	@Override
	public ArrayList<TimeValue> getDefaultValue(){
		// A new empty list on each call, so values that start from the default never share one
		// list.
		return new ArrayList<TimeValue>();
	}

	@Override
	public ImageIcon getIcon() {
		// No icon, so callers receive null.
		return null;
	}

	@Override
	public boolean hasOrdering() {
		// Reports no ordering between schedules. higherBetter is false as well.
		return false;
	}

	@Override
	public boolean higherBetter() {
		return false;
	}

	/**
	 * Gives a Set with all meaningful types of constructs that this type of property can have.
	 * 
	 * @return a Set with all meaningful types
	 */
	@Override
	public Set<Constructs> getMeaningfulTypeConstructs(){
		// Only originators. A new set is built on each call, so callers may modify it freely.
		Set<Constructs> constructs = new HashSet<Constructs>();
		
		constructs.add(Constructs.Originator);
		
		return constructs;
	}

}
