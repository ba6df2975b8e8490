package org.ralvovik.plugins.properties.enumerations;

/**
 * The time units values can be given in.
 */
public enum TimeOptions {
	millisecond, second, minute, hour, day, week, month, year
}
