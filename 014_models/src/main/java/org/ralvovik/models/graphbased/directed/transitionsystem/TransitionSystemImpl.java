/*
 * Keeps states in an insertion-ordered map from identifier to state, and transitions in an
 * insertion-ordered set. States must be added before the transitions that name them, because
 * addTransition and findTransition look up both ends through getNode and give up on an unknown
 * identifier. The set uses Transition equality to reject duplicate transitions, and findTransition
 * builds a probe transition to scan for the stored one.
 */
package org.ralvovik.models.graphbased.directed.transitionsystem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.ralvovik.models.graphbased.AttributeMap;
import org.ralvovik.models.graphbased.directed.AbstractDirectedGraph;
import org.ralvovik.models.graphbased.directed.DirectedGraphElementWeights;

/**
 * Transition system keeping its states by identifier, in insertion order.
 */
public class TransitionSystemImpl extends AbstractDirectedGraph<State, Transition> implements TransitionSystem,
		Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by identifier, so addState can refuse a repeat and getNode can find a state in one
	 * lookup.
	 */
	private final Map<Object, State> states = new LinkedHashMap<Object, State>();
	/**
	 * The live edge set that getEdges returns.
	 */
	public final Set<Transition> edges = new LinkedHashSet<Transition>();
	private DirectedGraphElementWeights weights = new DirectedGraphElementWeights();
	private HashMap<String, Integer> activities;

	public TransitionSystemImpl(String label) {
		getAttributeMap().put(AttributeMap.LABEL, label);
	}

	public boolean addState(Object identifier) {
		if (states.containsKey(identifier)) {
			return false;
		}
		states.put(identifier, new State(identifier, this));
		return true;
	}

	public State getNode(Object identifier) {
		return identifier == null ? null : states.get(identifier);
	}

	public boolean addTransition(Object fromState, Object toState, Object identifier) {
		State source = getNode(fromState);
		State target = getNode(toState);
		if (source == null || target == null) {
			return false;
		}
		// The set's add returns false for a transition equal to one already present, which is the
		// duplicate case.
		return edges.add(new Transition(source, target, identifier));
	}

	public Transition findTransition(Object fromState, Object toState, Object identifier) {
		State source = getNode(fromState);
		State target = getNode(toState);
		if (source == null || target == null) {
			return null;
		}
		// The probe equals the stored transition but is a different object, so the loop returns
		// the stored instance.
		Transition wanted = new Transition(source, target, identifier);
		for (Transition t : edges) {
			if (t.equals(wanted)) {
				return t;
			}
		}
		return null;
	}

	public Set<State> getNodes() {
		// A fresh copy, so adding to the returned set adds no state to the system.
		return new LinkedHashSet<State>(states.values());
	}

	public Set<Transition> getEdges() {
		return edges;
	}

	public void removeEdge(Transition edge) {
		edges.remove(edge);
	}

	public void setWeight(DirectedGraphElementWeights weights) {
		this.weights = weights;
	}

	public DirectedGraphElementWeights getWeight() {
		return weights;
	}

	public void setActivities(HashMap<String, Integer> activities) {
		this.activities = activities;
	}

	public HashMap<String, Integer> getActivities() {
		return activities;
	}
}
