package org.ralvovik.models.graphbased.directed.transitionsystem;

import org.ralvovik.models.graphbased.directed.DirectedGraph;
import org.ralvovik.models.graphbased.directed.DirectedGraphElementWeights;

/**
 * States found by their identifiers, joined by identified transitions.
 */
public interface TransitionSystem extends DirectedGraph<State, Transition> {

	/**
	 * Adds a state for the identifier; true only when it is new.
	 */
	boolean addState(Object identifier);

	/**
	 * The state of the identifier, or null for an unknown or null identifier.
	 */
	State getNode(Object identifier);

	/**
	 * Adds a transition between the states of the two identifiers; false when a state is missing
	 * or the transition exists already.
	 */
	boolean addTransition(Object fromState, Object toState, Object identifier);

	Transition findTransition(Object fromState, Object toState, Object identifier);

	void setWeight(DirectedGraphElementWeights weights);

	DirectedGraphElementWeights getWeight();
}
