package org.ralvovik.plugins.transitionsystem.miner;

import org.ralvovik.models.graphbased.directed.transitionsystem.payload.event.EventPayloadTransitionSystem;

/**
 * A transition system whose states come from the given payload handler. It adds nothing beyond its
 * constructor.
 */
public class TSMinerTransitionSystem extends EventPayloadTransitionSystem {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new transition system
	 * 
	 * @param label
	 *            label of the graph
	 */
	public TSMinerTransitionSystem(String label, TSMinerPayloadHandler handler) {
		super(label, handler);
	}

}
