// Stands in for the CPN Tools model-building API org.cpntools.accesscpn (not served by any registry); the model stays in memory, no simulator.
package org.cpntools.accesscpn.model.cpntypes;

/** A colour-set type, written as CPN ML (for example "string" or "unit timed"). */
public class CPNType {

	private final String type;
	private boolean timed;

	public CPNType(String type) {
		this.type = type;
	}

	public void setTimed(boolean timed) {
		this.timed = timed;
	}

	@Override
	public String toString() {
		return timed ? type + " timed" : type;
	}
}
