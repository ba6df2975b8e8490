/*
 * Holds one flag saying an activation still waits for a target. Events never fail, and the trace
 * passes at the end only if the flag is clear.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models;

import org.deckfour.xes.model.XEvent;
import org.ralvovik.models.guards.Expression;

/**
 * Response: every activation is eventually followed by the target.
 */
public class DataResponseConst extends DataDeclareConstraint {

	private boolean pending;

	public DataResponseConst(String activation, String target, Expression exp) {
		super(activation, target, exp);
	}

	public boolean nextActivity(XEvent e) {
		// The target is applied first, so an event that is both leaves the flag set.
		if (isTarget(e)) {
			pending = false;
		}
		if (isActivation(e)) {
			pending = true;
		}
		return true;
	}

	public boolean isInFinalState() {
		return !pending;
	}

	public void reset() {
		super.reset();
		pending = false;
	}
}
