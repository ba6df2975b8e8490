/*
 * Monitors chain response: an activation sets expectTarget, and the next event must then be a
 * target. A trace that ends right after an activation is not final.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models;

import org.deckfour.xes.model.XEvent;
import org.ralvovik.models.guards.Expression;

/**
 * Chain response: every activation is immediately followed by the target.
 */
public class DataChainResponseConst extends DataDeclareConstraint {

	private boolean expectTarget;

	public DataChainResponseConst(String activation, String target, Expression exp) {
		super(activation, target, exp);
	}

	public boolean nextActivity(XEvent e) {
		if (expectTarget && !isTarget(e)) {
			return false;
		}
		// An event that is both target and activation meets the previous demand and makes a new
		// one.
		expectTarget = isActivation(e);
		return true;
	}

	public boolean isInFinalState() {
		return !expectTarget;
	}

	public void reset() {
		super.reset();
		expectTarget = false;
	}
}
