// Stands in for the CPN Tools model-building API org.cpntools.accesscpn (not served by any registry); the model stays in memory, no simulator.
package org.cpntools.accesscpn.model;

import java.util.ArrayList;
import java.util.List;

/** A page of a net: its places, transitions and arcs in the order they were added. */
public class Page {

	private final PetriNet petriNet;
	private final Name name;
	private final List<PlaceNode> places = new ArrayList<PlaceNode>();
	private final List<Transition> transitions = new ArrayList<Transition>();
	private final List<Arc> arcs = new ArrayList<Arc>();

	public Page(PetriNet petriNet, String name) {
		this.petriNet = petriNet;
		this.name = new Name(name);
	}

	public PetriNet getPetriNet() {
		return petriNet;
	}

	public Name getName() {
		return name;
	}

	public List<PlaceNode> getPlaces() {
		return places;
	}

	public List<Transition> getTransitions() {
		return transitions;
	}

	public List<Arc> getArcs() {
		return arcs;
	}

	/** The first place with this name, or null. */
	public PlaceNode getPlace(String name) {
		for (PlaceNode place : places) {
			if (place.getName().asString().equals(name)) {
				return place;
			}
		}
		return null;
	}

	/** The first transition with this name, or null. */
	public Transition getTransition(String name) {
		for (Transition transition : transitions) {
			if (transition.getName().asString().equals(name)) {
				return transition;
			}
		}
		return null;
	}
}
