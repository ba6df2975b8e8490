/*
 * Describes a list of time values kept in hours. Marshall writes each entry's toHours result, and
 * unmarshall rebuilds each entry as a TimeValueImpl in its default unit, hour. Lists are ranked by
 * their total hours.
 */
package org.ralvovik.plugins.properties.processmodel.abstractproperty;

import java.util.ArrayList;
import java.util.List;

import org.ralvovik.plugins.properties.processmodel.TimeValue;

/**
 * A property whose value is a list of time values, written in hours.
 */
public abstract class PropertyListTimeValue extends PropertyList<TimeValue> {

	private static final long serialVersionUID = -5306416437383226703L;

	@Override
	public int compare(Object o1, Object o2) {
		return Double.compare(hours((List<TimeValue>) o1), hours((List<TimeValue>) o2));
	}

	private static double hours(List<TimeValue> values) {
		double sum = 0.0;
		for (TimeValue value : values) {
			// Sums rather than averages, so adding entries raises the total; an empty list sums to
			// 0.0.
			sum += value.toHours();
		}
		return sum;
	}

	@Override
	public String marshall(Object value) {
		String ret = "";
		for (TimeValue tv : (List<TimeValue>) value) {
			// The unit is not written, so a TimeValueImpl of 2 set to day is written as 48.0 and
			// read back as 48 hours.
			ret += marshallValue(tv.toHours());
		}
		return ret;
	}

	@Override
	public Object unmarshall(String xml) {
		ArrayList<TimeValue> ret = new ArrayList<TimeValue>();
		for (String s : unmarshallValues(xml, "value")) {
			ret.add(new TimeValueImpl(Double.valueOf(s)));
		}
		return ret;
	}
}
