/*
 * Fails an activation once any target has been seen earlier in the trace. The end state always
 * passes, and reset clears the flag between traces.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models;

import org.deckfour.xes.model.XEvent;
import org.ralvovik.models.guards.Expression;

/**
 * Not precedence: an activation is never preceded by the target.
 */
public class NotDataPrecedenceConst extends DataDeclareConstraint {

	private boolean seenTarget;

	public NotDataPrecedenceConst(String activation, String target, Expression exp) {
		super(activation, target, exp);
	}

	public boolean nextActivity(XEvent e) {
		// Checked before the target flag is set, so an event that is both activation and target
		// passes unless a target came before it.
		if (isActivation(e) && seenTarget) {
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
