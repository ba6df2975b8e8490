/*
 * Keeps a Petri net as three insertion-ordered lists of places, transitions and arcs. The add
 * methods create and append nodes and arcs. The getters hand out read-only views of the same
 * lists. Nodes compare by identity, so two places with one label remain two places.
 */
package org.ralvovik.models.graphbased.directed.petrinet.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralvovik.models.graphbased.directed.petrinet.Petrinet;
import org.ralvovik.models.graphbased.directed.petrinet.PetrinetNode;
import org.ralvovik.models.graphbased.directed.petrinet.elements.Arc;
import org.ralvovik.models.graphbased.directed.petrinet.elements.Place;
import org.ralvovik.models.graphbased.directed.petrinet.elements.Transition;

/**
 * A Petri net keeping its nodes and arcs in the order they were added.
 */
public class PetrinetImpl implements Petrinet {

	private final String label;
	private final List<Place> places = new ArrayList<Place>();
	private final List<Transition> transitions = new ArrayList<Transition>();
	private final List<Arc> arcs = new ArrayList<Arc>();

	public PetrinetImpl(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public Collection<Place> getPlaces() {
		// This is a read-only view, not a copy, so it also shows places added later.
		return Collections.unmodifiableList(places);
	}

	public Collection<Transition> getTransitions() {
		return Collections.unmodifiableList(transitions);
	}

	public Collection<Arc> getEdges() {
		return Collections.unmodifiableList(arcs);
	}

	public Place addPlace(String label) {
		Place place = new Place(label);
		places.add(place);
		return place;
	}

	public Transition addTransition(String label) {
		Transition transition = new Transition(label);
		transitions.add(transition);
		return transition;
	}

	public Arc addArc(PetrinetNode source, PetrinetNode target) {
		// The arc is appended without checking that its nodes are in this net or alternate place
		// and transition.
		Arc arc = new Arc(source, target);
		arcs.add(arc);
		return arc;
	}

	public String toString() {
		// Two places, one transition and two arcs in a net labelled N print as "N (2 places, 1
		// transitions, 2 arcs)".
		return label + " (" + places.size() + " places, " + transitions.size() + " transitions, " + arcs.size() + " arcs)";
	}
}
