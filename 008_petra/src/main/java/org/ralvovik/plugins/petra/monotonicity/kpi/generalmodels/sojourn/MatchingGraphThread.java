package org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn;

/**
 * Decides a matching graph in its own thread, so the caller can stop waiting after a while.
 */
public class MatchingGraphThread extends Thread {

	private MatchingGraph graph;

	private volatile boolean isValid = false;

	/**
	 * The thread starts itself here; until run finishes, isValid() returns false. It does not keep
	 * the program alive.
	 */
	public MatchingGraphThread(MatchingGraph graph) {
		this.graph = graph;
		setDaemon(true);
		start();
	}

	public void run() {
		isValid = graph.isValid();
	}

	public boolean isValid() {
		return isValid;
	}
}
