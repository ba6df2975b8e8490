/*
 * Monitors chain precedence by remembering only whether the previous event was a target; an
 * activation fails unless it was. reset clears the flag, so an activation as a trace's first event
 * fails.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models;

import org.deckfour.xes.model.XEvent;
import org.ralvovik.models.guards.Expression;

/**
 * Chain precedence: every activation is immediately preceded by the target.
 */
public class DataChainPrecedenceConst extends DataDeclareConstraint {

	private boolean lastWasTarget;

	public DataChainPrecedenceConst(String activation, String target, Expression exp) {
		super(activation, target, exp);
	}

	public boolean nextActivity(XEvent e) {
		if (isActivation(e) && !lastWasTarget) {
			return false;
		}
		// Updated after the check, so the current event's role only matters for the next event.
		lastWasTarget = isTarget(e);
		return true;
	}

	public boolean isInFinalState() {
		return true;
	}

	public void reset() {
		super.reset();
		lastWasTarget = false;
	}
}
