package org.ralvovik.models.graphbased.directed.petrinet;

import java.util.Collection;

import org.ralvovik.models.graphbased.directed.petrinet.elements.Arc;
import org.ralvovik.models.graphbased.directed.petrinet.elements.Place;
import org.ralvovik.models.graphbased.directed.petrinet.elements.Transition;

/**
 * A labelled net of places and transitions joined by arcs.
 */
public interface PetrinetGraph {

	String getLabel();

	Collection<Place> getPlaces();

	Collection<Transition> getTransitions();

	Collection<Arc> getEdges();

	Place addPlace(String label);

	Transition addTransition(String label);

	/**
	 * An arc from a place to a transition or from a transition to a place.
	 */
	Arc addArc(PetrinetNode source, PetrinetNode target);
}
