package org.ralvovik.plugins.properties.processmodel;

import org.ralvovik.plugins.properties.enumerations.TimeOptions;

/**
 * A length of time in a time unit.
 */
public interface TimeValue {

	public Double toHours();

	public void setTimeGranularity(TimeOptions timeGranularity);
}
