/*
 * Fails any target that comes after an activation. The activation flag never clears within a
 * trace, the end state always passes, and reset starts the next trace.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models;

import org.deckfour.xes.model.XEvent;
import org.ralvovik.models.guards.Expression;

/**
 * Not response: after an activation the target never occurs.
 */
public class NotDataResponseConst extends DataDeclareConstraint {

	private boolean activated;

	public NotDataResponseConst(String activation, String target, Expression exp) {
		super(activation, target, exp);
	}

	public boolean nextActivity(XEvent e) {
		// Tested before the flag is set, so the activating event itself passes even if it is also
		// a target.
		if (activated && isTarget(e)) {
			return false;
		}
		if (isActivation(e)) {
			activated = true;
		}
		return true;
	}

	public boolean isInFinalState() {
		return true;
	}

	public void reset() {
		super.reset();
		activated = false;
	}
}
