/*
 * Checks that ExpressionTree evaluates a guard string against a map from the variables x and y to
 * string values. The cases cover equality, inequality, conjunction, disjunction and negation, with
 * or without blanks around the operators. Each case goes through isTrue, which builds a fresh
 * expression over x and y and evaluates it.
 */
package org.ralvovik.plugins.petra.monotonicity.expressions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.ralvovik.processtree.Variable;
import org.ralvovik.processtree.impl.ExpressionImpl;
import org.ralvovik.processtree.impl.VariableImpl;

public class ExpressionTreeTest {

	private final Variable x = new VariableImpl("x");
	private final Variable y = new VariableImpl("y");

	private boolean isTrue(String guard, String xValue, String yValue) {
		Map<Variable, String> values = new HashMap<Variable, String>();
		values.put(x, xValue);
		values.put(y, yValue);
		// Both variables are always bound, so every guard sees a value for x and for y.
		return new ExpressionTree(new ExpressionImpl(guard, x, y)).isTrue(values);
	}

	@Test
	public void guardsAreEvaluatedOnTheValuesOfTheirVariables() {
		assertTrue(isTrue("x==a", "a", "b"));
		assertFalse(isTrue("(x!=a)", "a", "b"));
		assertTrue(isTrue("((x==a)&&(y==b))", "a", "b"));
		assertFalse(isTrue("((x==a)&&(y==b))", "a", "c"));
		assertTrue(isTrue("(((x==a)&&(y==b))||(x==c))", "c", "c"));
	}

	@Test
	public void aNegatedClauseMayStandBetweenBlanks() {
		assertFalse(isTrue("((x==a) || !(y==b))", "c", "b"));
		assertTrue(isTrue("((x==a) || !(y==b))", "c", "c"));
		assertTrue(isTrue("( !(y==b) && (x==a))", "a", "c"));
		assertFalse(isTrue("!(x==a)", "a", "c"));
	}
}
