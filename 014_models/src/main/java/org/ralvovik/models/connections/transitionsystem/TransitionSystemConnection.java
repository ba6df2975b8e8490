package org.ralvovik.models.connections.transitionsystem;

import org.ralvovik.framework.connections.AbstractConnection;
import org.ralvovik.models.graphbased.directed.DirectedGraphElementWeights;
import org.ralvovik.models.graphbased.directed.transitionsystem.AcceptStateSet;
import org.ralvovik.models.graphbased.directed.transitionsystem.StartStateSet;
import org.ralvovik.models.graphbased.directed.transitionsystem.TransitionSystem;

/**
 * Connects a transition system to its weights, its start and accept states and the settings it
 * was mined with (which may be null).
 */
public class TransitionSystemConnection extends AbstractConnection {

	public static final String TRANSITIONSYSTEM = "Transition system";
	public static final String WEIGHTS = "Weights";
	public static final String STARTS = "Start ids";
	public static final String ACCEPTS = "Accept ids";
	public static final String SETTINGS = "Settings";

	public TransitionSystemConnection(TransitionSystem ts, DirectedGraphElementWeights weights, StartStateSet starts,
			AcceptStateSet accepts, Object settings) {
		super("Connection to transition system");
		put(TRANSITIONSYSTEM, ts);
		put(WEIGHTS, weights);
		put(STARTS, starts);
		put(ACCEPTS, accepts);
		put(SETTINGS, settings);
	}
}
