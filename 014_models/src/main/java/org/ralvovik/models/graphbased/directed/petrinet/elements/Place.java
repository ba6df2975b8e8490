/*
 * A Petri net place; it carries only the label kept by PetrinetNode.
 */
package org.ralvovik.models.graphbased.directed.petrinet.elements;

import org.ralvovik.models.graphbased.directed.petrinet.PetrinetNode;

public class Place extends PetrinetNode {

	public Place(String label) {
		super(label);
	}
}
