package org.ralvovik.models.graphbased.directed.petrinet;

/**
 * A place or a transition. Equality is identity, so nodes with the same label stay apart.
 */
public abstract class PetrinetNode {

	private final String label;

	protected PetrinetNode(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public String toString() {
		return label;
	}
}
