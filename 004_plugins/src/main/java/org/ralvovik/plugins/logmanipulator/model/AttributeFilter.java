/*
 * Decides whether an event passes by checking the value of one named attribute against allowed
 * values for a chosen type. The public constructor sorts a loosely typed list into the one list
 * that matches that type. keep then reads the event's attribute, casts it to that type and tests
 * it. Literal values must match exactly, continuous and discrete values must fall inside an
 * inclusive interval, and timestamps must lie strictly between an interval's bounds. toString
 * gives the attribute name, which the filter panel uses in its IDs.
 */
package org.ralvovik.plugins.logmanipulator.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.deckfour.xes.model.XAttributeContinuous;
import org.deckfour.xes.model.XAttributeDiscrete;
import org.deckfour.xes.model.XAttributeLiteral;
import org.deckfour.xes.model.XAttributeTimestamp;
import org.deckfour.xes.model.XEvent;

public class AttributeFilter extends AbstractFilter {

	// Store the name and type of the filtered attribute
	protected String attributeName;
	/**
	 * Selects both which allowed-value list is filled and which branch of keep runs; the other
	 * lists stay null.
	 */
	protected AttributeTypes attrType;
	
	// And the possible values that pass the filter
	protected List<String> allowedLiteralVals;
	/**
	 * Each array holds the lower bound at index 0 and the upper bound at index 1.
	 */
	protected List<double[]> allowedContinuousIntervals;
	protected List<long[]> allowedDiscreteIntervals;
	protected List<Date[]> allowedTimestampIntervals;
	
	// ---------------------------------------- CONSTRUCTORS ----------------------------------------
	
	protected AttributeFilter(String attributeName) {
		setAttributeName(attributeName);
	}
	
	public AttributeFilter(String attributeName, List<Object> allowedVals, AttributeTypes attrType) {
		this(attributeName);
		setAttrType(attrType);
		
		// Each element is cast to the array type for attrType, so an element of the wrong type
		// throws ClassCastException. For Literal, toString turns any object into a string.
		if (attrType == AttributeTypes.Literal) {
			setAllowedLiteralVals(new ArrayList<String>());
			for (Object o : allowedVals) {
				getAllowedLiteralVals().add(o.toString());
			}
		}
		else if (attrType == AttributeTypes.Continuous) {
			setAllowedContinuousIntervals(new ArrayList<double[]>());
			for (Object o : allowedVals) {
				getAllowedContinuousIntervals().add((double[])o);
			}
		}
		else if (attrType == AttributeTypes.Discrete) {
			setAllowedDiscreteIntervals(new ArrayList<long[]>());
			for (Object o : allowedVals) {
				getAllowedDiscreteIntervals().add((long[])o);
			}
		}
		else if (attrType == AttributeTypes.Timestamp) {
			setAllowedTimestampIntervals(new ArrayList<Date[]>());
			for (Object o : allowedVals) {
				getAllowedTimestampIntervals().add((Date[])o);
			}
		}
	}
	
	// ---------------------------------------- MAIN METHODS OF THE FILTER ----------------------------------------
	
	@Override
	public boolean keep(XEvent event, String caseID) {
		
		// An event lacking the attribute does not pass.
		if (event.getAttributes().get(getAttributeName()) == null) return false;
		
		if (getAttrType() == AttributeTypes.Literal) {
			
			// An attribute of another type throws ClassCastException.
			String value = ((XAttributeLiteral)event.getAttributes().get(getAttributeName())).getValue();
			// Exact, case-sensitive match via List.contains.
			if (getAllowedLiteralVals().contains(value)) return true;
			return false;
			
		}
		else if (getAttrType() == AttributeTypes.Continuous) {
			
			double value = ((XAttributeContinuous)event.getAttributes().get(getAttributeName())).getValue();
			for (double[] interval : getAllowedContinuousIntervals()) {
				// Bounds are inclusive: with interval {1.0, 5.0}, 5.0 passes and 5.01 does not.
				// The value passes if any interval holds it, and an empty list rejects every
				// value.
				if (value >= interval[0] && value <= interval[1]) {
					return true;
				}
			}
			return false;
			
		}
		else if (getAttrType() == AttributeTypes.Discrete) {
			
			long value = ((XAttributeDiscrete)event.getAttributes().get(getAttributeName())).getValue();
			for (long[] interval : getAllowedDiscreteIntervals()) {
				if (value >= interval[0] && value <= interval[1]) {
					return true;
				}
			}
			return false;
			
		}
		else if (getAttrType() == AttributeTypes.Timestamp) {
			
			Date value = ((XAttributeTimestamp)event.getAttributes().get(getAttributeName())).getValue();
			for (Date[] interval : getAllowedTimestampIntervals()) {
				// Both bounds are exclusive here, so an event stamped exactly at interval[0] or
				// interval[1] is rejected.
				if (value.after(interval[0]) && value.before(interval[1])) return true;
			}
			return false;
			
		}
		
		// Reached only when attrType is null, so such a filter rejects every event.
		return false;
		
	}
	
	@Override
	public String toString() {
		// The filter panel uses this to build the filter's list label.
		return getAttributeName();
	}
	
	// ---------------------------------------- GETTERS AND SETTERS ----------------------------------------
	
	public List<Date[]> getAllowedTimestampIntervals() {
		return allowedTimestampIntervals;
	}
	
	public void setAllowedTimestampIntervals(List<Date[]> allowedTimestampIntervals) {
		this.allowedTimestampIntervals = allowedTimestampIntervals;
	}
	
	public List<long[]> getAllowedDiscreteIntervals() {
		return allowedDiscreteIntervals;
	}
	
	public void setAllowedDiscreteIntervals(List<long[]> allowedDiscreteIntervals) {
		this.allowedDiscreteIntervals = allowedDiscreteIntervals;
	}
	
	public List<double[]> getAllowedContinuousIntervals() {
		return allowedContinuousIntervals;
	}
	
	public void setAllowedContinuousIntervals(List<double[]> allowedContinuousIntervals) {
		this.allowedContinuousIntervals = allowedContinuousIntervals;
	}
	
	public List<String> getAllowedLiteralVals() {
		return allowedLiteralVals;
	}
	
	public void setAllowedLiteralVals(List<String> allowedLiteralVals) {
		this.allowedLiteralVals = allowedLiteralVals;
	}
	
	public AttributeTypes getAttrType() {
		return attrType;
	}
	
	public void setAttrType(AttributeTypes attrType) {
		this.attrType = attrType;
	}
	
	public String getAttributeName() {
		return attributeName;
	}
	
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

}
