// Stands in for the CPN Tools model-building API org.cpntools.accesscpn (not served by any registry); the model stays in memory, no simulator.
package org.cpntools.accesscpn.model;

/** Creates the texts attached to net elements. */
public class ModelFactory {

	public HLMarking createHLMarking() {
		return new HLMarking();
	}

	public Condition createCondition() {
		return new Condition();
	}

	public Time createTime() {
		return new Time();
	}

	public Priority createPriority() {
		return new Priority();
	}

	public Code createCode() {
		return new Code();
	}
}
