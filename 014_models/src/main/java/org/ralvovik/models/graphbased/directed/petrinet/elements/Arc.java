/*
 * A Petri net arc between two nodes. It keeps both ends as given and prints as "source -> target"
 * using the node labels, e.g. "p1 -> t1".
 */
package org.ralvovik.models.graphbased.directed.petrinet.elements;

import org.ralvovik.models.graphbased.directed.petrinet.PetrinetNode;

public class Arc {

	private final PetrinetNode source;
	private final PetrinetNode target;

	public Arc(PetrinetNode source, PetrinetNode target) {
		this.source = source;
		this.target = target;
	}

	public PetrinetNode getSource() {
		return source;
	}

	public PetrinetNode getTarget() {
		return target;
	}

	public String toString() {
		return source + " -> " + target;
	}
}
