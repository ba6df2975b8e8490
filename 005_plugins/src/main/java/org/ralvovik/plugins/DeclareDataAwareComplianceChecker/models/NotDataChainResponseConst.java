/*
 * Remembers whether the previous event was an activation and fails a target that comes right after
 * it. The end of the trace always passes, and reset clears the memory.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models;

import org.deckfour.xes.model.XEvent;
import org.ralvovik.models.guards.Expression;

/**
 * Not chain response: the event right after an activation is not the target.
 */
public class NotDataChainResponseConst extends DataDeclareConstraint {

	private boolean lastWasActivation;

	public NotDataChainResponseConst(String activation, String target, Expression exp) {
		super(activation, target, exp);
	}

	public boolean nextActivity(XEvent e) {
		if (lastWasActivation && isTarget(e)) {
			return false;
		}
		// Set from the current event only, so activation, other, target passes, while activation,
		// target fails.
		lastWasActivation = isActivation(e);
		return true;
	}

	public boolean isInFinalState() {
		return true;
	}

	public void reset() {
		super.reset();
		lastWasActivation = false;
	}
}
