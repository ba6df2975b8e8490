/*
 * Checks the variable types and bounds of the LPs that HybridLPDecoratorImpl and
 * HybridILPDecoratorImpl build. Each probe builds a fresh decorator over a fixed mapping of four
 * variables, adds one constraint on a single variable, maximises that variable and asks the engine
 * whether the LP is feasible. In the ILP the marking variable must be 0 or 1 and the others
 * non-negative integers without an upper bound, while the plain LP keeps them continuous.
 */
package org.ralvovik.hybridilpminer.algorithms.decorators;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.ralvovik.hybridilpminer.models.lp.variablemapping.interfaces.HybridVariableMapping;
import org.ralvovik.hybridilpminer.parameters.HybridILPMinerParametersImpl;
import org.ralvovik.lpengines.interfaces.LPEngine;
import org.ralvovik.lpengines.interfaces.LPEngine.Operator;

public class HybridILPDecoratorImplTest {

	/** Marking variable 1, single 2, X 3, Y 4. */
	private static class Mapping implements HybridVariableMapping<Integer> {
		public int getMarkingVariableLPIndex() {
			return 1;
		}

		public int[] getSingleVariableIndices() {
			return new int[] { 2 };
		}

		public int[] getXVariableIndices() {
			return new int[] { 3 };
		}

		public int[] getYVariableIndices() {
			return new int[] { 4 };
		}
	}

	/** Whether variable var = value (or the given relation) is feasible in the decorator's LP. */
	private static boolean feasible(boolean ilp, int var, Operator op, double value) {
		HybridLPDecoratorImpl<Mapping> decorator = ilp
				? new HybridILPDecoratorImpl<Mapping>(new Mapping(), new HybridILPMinerParametersImpl(), null)
				: new HybridLPDecoratorImpl<Mapping>(new Mapping(), new HybridILPMinerParametersImpl(), null);
		// Five entries let the row address indices 1 to 4 of the mapping.
		double[] row = new double[5];
		// Coefficient 2 with right side 2 * value gives var op value; for value 0.5 the row reads
		// 2x = 1, which only x = 0.5 meets, so an integer variable makes it infeasible.
		row[var] = 2;
		decorator.engine.addConstraint(row, op, 2 * value);
		decorator.engine.setObjective(Collections.singletonMap(var, 1.0), LPEngine.ObjectiveTargetType.MAX);
		return decorator.engine.isFeasible();
	}

	@Test
	public void markingIsBooleanAndOthersAreNonNegativeUnboundedIntegers() {
		// The marking variable may be 1, not 0.5 (it is integer), and not 2 or more (its upper
		// bound is 1).
		assertEquals(true, feasible(true, 1, Operator.EQUAL, 1));
		assertEquals(false, feasible(true, 1, Operator.EQUAL, 0.5));
		assertEquals(false, feasible(true, 1, Operator.GREATER_EQUAL, 2));
		for (int var = 2; var <= 4; var++) {
			assertEquals(false, feasible(true, var, Operator.EQUAL, 0.5));
			assertEquals(true, feasible(true, var, Operator.EQUAL, 0));
			// 1e9 being feasible shows no practical upper bound, and var <= -1 being infeasible
			// shows the lower bound 0.
			assertEquals(true, feasible(true, var, Operator.EQUAL, 1e9));
			assertEquals(false, feasible(true, var, Operator.LESS_EQUAL, -1));
		}
		// the plain LP decorator keeps the variables continuous
		assertEquals(true, feasible(false, 2, Operator.EQUAL, 0.5));
	}
}
