/*
 * Lists the base time units a scenario can declare, written out by their constant names.
 */
package org.ralvovik.plugins.bpsim.scenario;

public enum TimeUnit {
	ms, s, min, hour, day, year;
}
