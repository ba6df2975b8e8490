/*
 * Monitors alternate response: pending is true from an activation until a target is read. A second
 * activation while pending fails, and a trace ending while pending is not final.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models;

import org.deckfour.xes.model.XEvent;
import org.ralvovik.models.guards.Expression;

/**
 * Alternate response: after each activation the target occurs before the next activation.
 */
public class DataAltResponseConst extends DataDeclareConstraint {

	private boolean pending;

	public DataAltResponseConst(String activation, String target, Expression exp) {
		super(activation, target, exp);
	}

	public boolean nextActivity(XEvent e) {
		// The target is checked first, so an event that is both target and activation clears the
		// earlier activation and opens a new one.
		if (isTarget(e)) {
			pending = false;
		}
		if (isActivation(e)) {
			if (pending) {
				return false;
			}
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
