/*
 * Creates empty Petri nets and returns them through the Petrinet interface, not as PetrinetImpl.
 */
package org.ralvovik.models.graphbased.directed.petrinet.impl;

import org.ralvovik.models.graphbased.directed.petrinet.Petrinet;

public class PetrinetFactory {

	public static Petrinet newPetrinet(String label) {
		return new PetrinetImpl(label);
	}
}
