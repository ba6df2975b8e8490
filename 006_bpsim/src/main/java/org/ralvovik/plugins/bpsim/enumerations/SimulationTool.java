/*
 * Enumerates two simulation tool choices, None and LSim.
 */
package org.ralvovik.plugins.bpsim.enumerations;

public enum SimulationTool {
	None,
	LSim
}
