/*
 * Records whether an activation and a target have appeared anywhere in the trace. nextActivity
 * never fails, so the verdict comes only from isInFinalState at the end, and reset clears both
 * flags.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models;

import org.deckfour.xes.model.XEvent;
import org.ralvovik.models.guards.Expression;

/**
 * Responded existence: if an activation occurs, the target occurs somewhere in the trace.
 */
public class DataRespondedExistenceConst extends DataDeclareConstraint {

	private boolean seenActivation;
	private boolean seenTarget;

	public DataRespondedExistenceConst(String activation, String target, Expression exp) {
		super(activation, target, exp);
	}

	public boolean nextActivity(XEvent e) {
		if (isActivation(e)) {
			seenActivation = true;
		}
		if (isTarget(e)) {
			seenTarget = true;
		}
		return true;
	}

	public boolean isInFinalState() {
		// Example: an activation with no target gives false, while a trace with no activation
		// gives true.
		return !seenActivation || seenTarget;
	}

	public void reset() {
		super.reset();
		seenActivation = false;
		seenTarget = false;
	}
}
