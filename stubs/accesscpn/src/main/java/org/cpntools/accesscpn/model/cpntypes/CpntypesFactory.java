// Stands in for the CPN Tools model-building API org.cpntools.accesscpn (not served by any registry); the model stays in memory, no simulator.
package org.cpntools.accesscpn.model.cpntypes;

/** Creates the basic colour-set types. */
public class CpntypesFactory {

	public CPNType createCPNString() {
		return new CPNType("string");
	}

	public CPNType createCPNUnit() {
		return new CPNType("unit");
	}
}
