/*
 * Checks ExpressionHelper on small guard expressions: the value it proposes to satisfy a
 * comparison on one variable, the numeric constants it collects for one data element, and
 * arithmetic evaluation. Each assertion builds its own Expression, so the cases share no state.
 */
package org.ralvovik.plugins.complianceframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.ralvovik.models.graphbased.directed.petrinetwithdata.newImpl.DataElement;
import org.ralvovik.models.guards.Expression;

public class ExpressionHelperTest {

	@Test
	public void compliantValuesOfSingleVariableGuards() throws Exception {
		// the bound fails, bound + 1 passes
		assertEquals(6f, ExpressionHelper.getCompliantValue(new Expression("amount > 5"), "amount", Number.class));
		// A bound in parentheses is still read as a number, so 100 yields 101.
		assertEquals(101f, ExpressionHelper.getCompliantValue(new Expression("amount > (100)"), "amount", Number.class));
		// The variable name is matched as given, quotes included; below the bound 5 the proposed
		// value is 4.
		assertEquals(4f, ExpressionHelper.getCompliantValue(new Expression("'amount' < 5"), "'amount'", Number.class));
		assertEquals("gold", ExpressionHelper.getCompliantValue(new Expression("type == \"gold\""), "type", String.class));
		assertEquals("", ExpressionHelper.getCompliantValue(new Expression("type != \"gold\""), "type", String.class));
		// When the bound is another variable there is no constant to step from, so null is
		// expected.
		assertNull(ExpressionHelper.getCompliantValue(new Expression("amount > limit"), "amount", Number.class));
		// neighbours of an Integer bound are Floats
		assertEquals(11f, ExpressionHelper.getCompliantValue(new Expression("n > 10"), "n", Integer.class));
	}

	@Test
	public void guardNumbersOfOneVariable() throws Exception {
		List<Float> numbers = new ArrayList<Float>();
		assertTrue(ExpressionHelper.extractGuardNumbers(new Expression("amount >= 100 && (amount < 2.5 || other == 7)"),
				new DataElement("amount"), numbers));
		// Only comparisons on amount contribute, in the order they appear; other == 7 is left out.
		assertEquals("[100.0, 2.5]", numbers.toString());
		// (6 / 4) + 1 gives 2.5, so the division is not integer division.
		assertEquals(2.5f, ExpressionHelper.calcMathExpression(new Expression("(6 / 4) + 1")), 0f);
	}
}
