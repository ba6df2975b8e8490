package org.ralvovik.plugins.bpsim.parameter;

/**
 * Lists the possible types of calculations that can be performed on the values
 * of the simulation results. <li>Min – a minimum calculation </li>
 * <li>Max – a maximum calculation </li>
 * <li>Mean – an average calculation </li>
 * <li>Count – count aggregation </li>
 * <li>Sum – sum aggregation </li>
 */
public enum ResultType {
	/**
	 * The names are lower case because toString output goes straight into the XML.
	 */
	min, max, mean, count, sum
}
