/*
 * Checks that an LP engine honours each constraint operator by asking whether a two-variable
 * boolean model is feasible when its third row takes the operator and right-hand side under test.
 */
package org.ralvovik.lpengines.engines;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.ralvovik.lpengines.factories.LPEngineFactory;
import org.ralvovik.lpengines.interfaces.LPEngine;
import org.ralvovik.lpengines.interfaces.LPEngine.Operator;
import org.ralvovik.lpengines.interfaces.LPEngine.VariableType;

public class OjAlgoLPEngineTest {

	/** Boolean x1, x2 with x1 + x2 = 1, x1 >= 1 and x2 (op) rhs, maximising x1 + x2. */
	private static boolean feasible(Operator op, double rhs) {
		LPEngine engine = LPEngineFactory.createLPEngine(LPEngine.EngineType.LPSOLVE_DISPOSABLE, 0, 0);
		engine.setTimeOut(1);
		for (int i = engine.minimalVariableIndex(); i < 2 + engine.minimalVariableIndex(); i++) {
			engine.addVariable(engine.emptyVariable(), VariableType.BOOLEAN);
		}
		// Coefficient arrays leave slot 0 at zero and put x1 and x2 in slots 1 and 2, matching the
		// objective keys below.
		engine.addConstraint(new double[] { 0, 1, 1 }, Operator.EQUAL, 1);
		engine.addConstraint(new double[] { 0, 1, 0 }, Operator.GREATER_EQUAL, 1);
		engine.addConstraint(new double[] { 0, 0, 1 }, op, rhs);
		Map<Integer, Double> objective = new HashMap<Integer, Double>();
		objective.put(1, 1.0);
		objective.put(2, 1.0);
		engine.setObjective(objective, LPEngine.ObjectiveTargetType.MAX);
		return engine.isFeasible();
	}

	@Test
	public void rowsFollowTheirOperators() {
		// x1 + x2 = 1 together with x1 >= 1 forces x1 = 1 and x2 = 0. So x2 <= 0 and x2 = 0 are
		// feasible, while x2 >= 1 and x2 = 1 are not.
		assertEquals(true, feasible(Operator.LESS_EQUAL, 0));
		assertEquals(false, feasible(Operator.GREATER_EQUAL, 1));
		assertEquals(false, feasible(Operator.EQUAL, 1));
		assertEquals(true, feasible(Operator.EQUAL, 0));
	}
}
