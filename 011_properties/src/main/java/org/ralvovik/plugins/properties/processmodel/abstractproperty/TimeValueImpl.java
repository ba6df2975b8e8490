package org.ralvovik.plugins.properties.processmodel.abstractproperty;

import org.ralvovik.plugins.properties.enumerations.TimeOptions;
import org.ralvovik.plugins.properties.processmodel.TimeValue;

/**
 * A length of time; the unit is an hour unless set otherwise. A month counts as four weeks and a
 * year as 52 weeks.
 */
public class TimeValueImpl implements TimeValue {

	private final double value;

	private TimeOptions timeGranularity = TimeOptions.hour;

	public TimeValueImpl(double value) {
		this.value = value;
	}

	public void setTimeGranularity(TimeOptions timeGranularity) {
		this.timeGranularity = timeGranularity;
	}

	public Double toHours() {
		switch (timeGranularity) {
			case millisecond :
				return value / 3600000.0;
			case second :
				return value / 3600.0;
			case minute :
				return value / 60.0;
			case day :
				return value * 24.0;
			case week :
				return value * 168.0;
			case month :
				return value * 672.0;
			case year :
				return value * 8736.0;
			default :
				return value;
		}
	}
}
