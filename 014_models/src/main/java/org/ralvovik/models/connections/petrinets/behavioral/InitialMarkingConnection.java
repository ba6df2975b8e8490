/*
 * Stores a Petri net and its initial marking under the keys NET and MARKING, in a connection named
 * after the net's label.
 */
package org.ralvovik.models.connections.petrinets.behavioral;

import org.ralvovik.framework.connections.AbstractConnection;
import org.ralvovik.models.graphbased.directed.petrinet.PetrinetGraph;
import org.ralvovik.models.semantics.petrinet.Marking;

/**
 * Connects a Petri net to its initial marking.
 */
public class InitialMarkingConnection extends AbstractConnection {

	public static final String NET = "Net";
	public static final String MARKING = "Marking";

	public InitialMarkingConnection(PetrinetGraph net, Marking marking) {
		// The label is read here, so a null net fails in the constructor.
		super("Initial marking of " + net.getLabel());
		put(NET, net);
		put(MARKING, marking);
	}
}
