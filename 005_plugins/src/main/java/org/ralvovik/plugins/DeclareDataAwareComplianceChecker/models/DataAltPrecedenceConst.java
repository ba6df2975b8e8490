/*
 * Monitors alternate precedence: targetAvailable records whether a target was read since the last
 * activation. Violations are found at the activation itself, so the end of a trace never adds one.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models;

import org.deckfour.xes.model.XEvent;
import org.ralvovik.models.guards.Expression;

/**
 * Alternate precedence: each activation is preceded by a target that no earlier activation used.
 */
public class DataAltPrecedenceConst extends DataDeclareConstraint {

	private boolean targetAvailable;

	public DataAltPrecedenceConst(String activation, String target, Expression exp) {
		super(activation, target, exp);
	}

	public boolean nextActivity(XEvent e) {
		if (isActivation(e)) {
			if (!targetAvailable) {
				return false;
			}
			targetAvailable = false;
		}
		// Checked after the activation step, so an event that is both activation and target leaves
		// a target available for the next activation.
		if (isTarget(e)) {
			targetAvailable = true;
		}
		return true;
	}

	public boolean isInFinalState() {
		return true;
	}

	public void reset() {
		super.reset();
		targetAvailable = false;
	}
}
