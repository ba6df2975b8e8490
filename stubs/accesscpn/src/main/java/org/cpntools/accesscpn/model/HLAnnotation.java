// Stands in for the CPN Tools model-building API org.cpntools.accesscpn (not served by any registry); the model stays in memory, no simulator.
package org.cpntools.accesscpn.model;

/** A CPN ML text attached to a net element (marking, guard, time, priority, code or inscription). */
public abstract class HLAnnotation {

	private String text = "";

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public String asString() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
