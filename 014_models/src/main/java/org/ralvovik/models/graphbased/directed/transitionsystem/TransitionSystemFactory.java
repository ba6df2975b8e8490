/*
 * Static entry point that creates an empty transition system carrying the given label.
 */
package org.ralvovik.models.graphbased.directed.transitionsystem;

public class TransitionSystemFactory {

	private TransitionSystemFactory() {
	}

	public static TransitionSystem newTransitionSystem(String label) {
		return new TransitionSystemImpl(label);
	}
}
