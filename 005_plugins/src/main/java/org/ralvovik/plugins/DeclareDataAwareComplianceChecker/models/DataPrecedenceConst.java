/*
 * Checks a trace one event at a time: nextActivity fails an activation that comes before any
 * target has been seen, and reset clears that memory before the next trace.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models;

import org.deckfour.xes.model.XEvent;
import org.ralvovik.models.guards.Expression;

/**
 * Precedence: an activation occurs only after some target.
 */
public class DataPrecedenceConst extends DataDeclareConstraint {

	private boolean seenTarget;

	public DataPrecedenceConst(String activation, String target, Expression exp) {
		super(activation, target, exp);
	}

	public boolean nextActivity(XEvent e) {
		// Checked before the target is recorded, so a first event that is both activation and
		// target fails.
		if (isActivation(e) && !seenTarget) {
			return false;
		}
		if (isTarget(e)) {
			seenTarget = true;
		}
		return true;
	}

	public boolean isInFinalState() {
		return true;
	}

	public void reset() {
		super.reset();
		seenTarget = false;
	}
}
