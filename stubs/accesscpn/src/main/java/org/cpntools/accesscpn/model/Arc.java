// Stands in for the CPN Tools model-building API org.cpntools.accesscpn (not served by any registry); the model stays in memory, no simulator.
package org.cpntools.accesscpn.model;

/** An arc between a place and a transition, with its inscription. */
public class Arc {

	private final Node source;
	private final Node target;
	private final String inscription;

	public Arc(Node source, Node target, String inscription) {
		this.source = source;
		this.target = target;
		this.inscription = inscription;
	}

	public Node getSource() {
		return source;
	}

	public Node getTarget() {
		return target;
	}

	public String getInscription() {
		return inscription;
	}
}
