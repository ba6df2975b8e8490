/*
 * Runs each data-aware Declare automaton over short traces built by Fixtures.event. For every
 * constraint it checks three outcomes: satisfied and activated, violated and activated, and never
 * activated. The helper run judges a trace the same way for all of them: a rejected event, or a
 * state that is not final at the end, counts as failure. The activator flag is read only after the
 * whole trace has been fed.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.ralvovik.models.guards.Expression;
import org.ralvovik.plugins.Fixtures;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models.*;

public class AutomataTest {

	/** "ok" or "fail", then "+" when activated, as the checker counts a trace. */
	private static String run(DataDeclareConstraint c, String trace) {
		// Needed because expect reuses one constraint object for three traces; without it, state
		// from the previous trace would leak into the next.
		c.reset();
		boolean failed = false;
		for (String event : trace.split(",")) {
			if (!c.nextActivity(Fixtures.event(event.trim()))) {
				failed = true;
				// Stops at the first rejected event; the remaining events are never fed to the
				// automaton.
				break;
			}
		}
		// Also catches traces whose events were all accepted but whose last state is not final.
		failed |= !c.isInFinalState();
		return (failed ? "fail" : "ok") + (c.isActivatorPresent() ? "+" : "-");
	}

	/**
	 * The expected codes are "ok+" for the satisfied trace, "fail+" for the violated one and "ok-"
	 * for the idle one. The class name in each message shows which automaton broke.
	 */
	private static void expect(DataDeclareConstraint c, String satisfied, String violated, String idle) {
		String name = c.getClass().getSimpleName();
		assertEquals(name + " " + satisfied, "ok+", run(c, satisfied));
		assertEquals(name + " " + violated, "fail+", run(c, violated));
		assertEquals(name + " " + idle, "ok-", run(c, idle));
	}

	@Test
	public void eachAutomatonSatisfiedViolatedAndNotActivated() {
		expect(new DataResponseConst("A", "B", null), "A, B", "A, B, A", "B");
		expect(new DataPrecedenceConst("A", "B", null), "B, A", "A, B", "B");
		expect(new DataAltResponseConst("A", "B", null), "A, B, A, B", "A, A, B", "B, B");
		expect(new DataAltPrecedenceConst("A", "B", null), "B, A, B, A", "B, A, A", "B");
		expect(new DataChainResponseConst("A", "B", null), "A, B, C", "A, C, B", "C, B");
		expect(new DataChainPrecedenceConst("A", "B", null), "C, B, A", "B, C, A", "B, C");
		expect(new DataRespondedExistenceConst("A", "B", null), "B, A", "A, C", "B");
		expect(new NotDataResponseConst("A", "B", null), "B, A", "A, C, B", "B");
		expect(new NotDataPrecedenceConst("A", "B", null), "A, B", "B, C, A", "B");
		expect(new NotDataChainResponseConst("A", "B", null), "A, C, B", "A, B", "B");
		expect(new NotDataChainPrecedenceConst("A", "B", null), "B, C, A", "B, A", "B");
		expect(new NotDataRespondedExistenceConst("A", "B", null), "A, C", "B, C, A", "B");
	}

	@Test
	public void aFalseGuardDoesNotActivate() throws Exception {
		// Only A events whose x is above 5 should activate. For example, under precedence, "A x=5"
		// alone stays "ok-", while "A x=6" with no B before it fails.
		Expression guard = new Expression("x > 5");
		expect(new DataResponseConst("A", "B", guard), "A x=7, B, A x=1", "A x=1, A x=7", "A x=2, A");
		expect(new DataPrecedenceConst("A", "B", guard), "A x=1, B, A x=9", "A x=6", "A x=5");
		expect(new NotDataRespondedExistenceConst("A", "B", guard), "A x=6", "A x=6, B", "A x=4, B");
	}
}
