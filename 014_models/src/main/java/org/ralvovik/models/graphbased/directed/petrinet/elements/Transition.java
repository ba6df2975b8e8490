package org.ralvovik.models.graphbased.directed.petrinet.elements;

import org.ralvovik.models.graphbased.directed.petrinet.PetrinetNode;

/**
 * A transition; an invisible (silent) one stands for no activity.
 */
public class Transition extends PetrinetNode {

	private boolean invisible;

	public Transition(String label) {
		super(label);
	}

	public boolean isInvisible() {
		return invisible;
	}

	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}
}
