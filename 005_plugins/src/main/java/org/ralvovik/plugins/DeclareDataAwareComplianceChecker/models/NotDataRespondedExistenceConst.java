/*
 * Keeps two flags for activation seen and target seen. nextActivity fails as soon as both are set,
 * in either order, and isInFinalState gives the same verdict at the end.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models;

import org.deckfour.xes.model.XEvent;
import org.ralvovik.models.guards.Expression;

/**
 * Not responded existence: if an activation occurs, the target occurs nowhere in the trace.
 */
public class NotDataRespondedExistenceConst extends DataDeclareConstraint {

	private boolean seenActivation;
	private boolean seenTarget;

	public NotDataRespondedExistenceConst(String activation, String target, Expression exp) {
		super(activation, target, exp);
	}

	public boolean nextActivity(XEvent e) {
		if (isActivation(e)) {
			seenActivation = true;
		}
		if (isTarget(e)) {
			seenTarget = true;
		}
		// Once both flags are set they stay set, so every later event also fails until reset.
		return !(seenActivation && seenTarget);
	}

	public boolean isInFinalState() {
		return !(seenActivation && seenTarget);
	}

	public void reset() {
		super.reset();
		seenActivation = false;
		seenTarget = false;
	}
}
