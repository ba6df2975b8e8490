/*
 * Carries a mined transition system with its weights, start states and accept states. The three
 * collections are created once per instance and handed out by reference, so callers such as the
 * converter fill the start and accept sets in place.
 */
package org.ralvovik.plugins.transitionsystem.miner;

import org.ralvovik.models.graphbased.directed.DirectedGraphElementWeights;
import org.ralvovik.models.graphbased.directed.transitionsystem.AcceptStateSet;
import org.ralvovik.models.graphbased.directed.transitionsystem.StartStateSet;

/**
 * A mined transition system with its weights, start states and accept states.
 */
public class TSMinerOutput {

	/**
	 * Null until setTransitionSystem is called, and it may be replaced later.
	 */
	private TSMinerTransitionSystem transitionSystem;
	/**
	 * The final collections make every getter call return the same object for the life of the
	 * output.
	 */
	private final DirectedGraphElementWeights weights = new DirectedGraphElementWeights();
	private final StartStateSet starts = new StartStateSet();
	private final AcceptStateSet accepts = new AcceptStateSet();

	public TSMinerTransitionSystem getTransitionSystem() {
		return transitionSystem;
	}

	public void setTransitionSystem(TSMinerTransitionSystem transitionSystem) {
		this.transitionSystem = transitionSystem;
	}

	public DirectedGraphElementWeights getWeights() {
		return weights;
	}

	public StartStateSet getStarts() {
		return starts;
	}

	public AcceptStateSet getAccepts() {
		return accepts;
	}
}
