/*
 * Tests the guard Expression parser and evaluator: parsing into a tree of operators and operands,
 * precedence, the variables found, printing, evaluation against a name-to-value table, and
 * rejection of malformed text.
 */
package org.ralvovik.models.guards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

import org.junit.Test;

public class ExpressionTest {

	/**
	 * Builds the value table from alternating name and value arguments; an odd count fails on the
	 * missing last value.
	 */
	private static Hashtable<String, Object> values(Object... keysAndValues) {
		Hashtable<String, Object> values = new Hashtable<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			values.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return values;
	}

	@Test
	public void parsesOperandsOperatorsAndPrecedence() throws ParseException {
		// && binds tighter than ||, so the root is || with the && pair on the left and the
		// negation on the right. 5 parses as an Integer, 2.5 as a Float, and a string constant
		// keeps its double quotes.
		Expression e = new Expression(" amount > 5 && 'org:resource' == \"Mary\" || !(x <= 2.5) ");
		assertEquals("||", e.getOperator());
		assertTrue(e.isBooleanExpression());
		Expression and = (Expression) e.getOperand1();
		Expression greater = (Expression) and.getOperand1();
		assertTrue(greater.isComparisonExpression());
		assertEquals("amount", greater.getOperand1());
		assertEquals(Integer.valueOf(5), greater.getOperand2());
		assertEquals("\"Mary\"", ((Expression) and.getOperand2()).getOperand2());
		Expression not = (Expression) e.getOperand2();
		assertEquals("!", not.getOperator());
		assertNull(not.getOperand2());
		// Brackets make no node: the negated operand is the comparison itself, printed as written.
		Expression lessOrEqual = (Expression) not.getOperand1();
		assertEquals("<=", lessOrEqual.getOperator());
		assertEquals(Float.valueOf(2.5f), lessOrEqual.getOperand2());
		assertEquals("(x <= 2.5)", lessOrEqual.toString());
		// String constants are not variables; quotes of names are kept.
		assertEquals(Collections.list(e.findVariables()).toString(), "[amount, 'org:resource', x]");
		assertEquals(3, e.getVariableSet().size());
		// Printing drops the outer spaces of the input but keeps the inner text as written.
		assertEquals("amount > 5 && 'org:resource' == \"Mary\" || !(x <= 2.5)", e.toString());

		// Operators of equal precedence group from the left and * binds tighter, giving ((1 + (2 *
		// 3)) - 4): the root is -, and the * sits to the right of the +.
		Expression sum = new Expression("1 + 2 * 3 - 4");
		assertEquals("-", sum.getOperator());
		assertTrue(sum.isMathematicalExpression());
		assertEquals("*", ((Expression) ((Expression) sum.getOperand1()).getOperand2()).getOperator());
		// A lone constant gives a node with no operator and the constant as its first operand.
		Expression single = new Expression("7");
		assertNull(single.getOperator());
		assertEquals(Integer.valueOf(7), single.getOperand1());
	}

	@Test
	public void evaluatesAcrossTypesAndNames() throws ParseException {
		// Numbers of different boxed types compare by value: a Float 6.0 equals 6, and a Long 6
		// times 2 gives 12, which is greater than 10.5.
		assertTrue(new Expression("x == 6").isTrue(values("x", 6.0f)));
		assertTrue(new Expression("x * 2 > 10.5").isTrue(values("x", 6L)));
		assertFalse(new Expression("x != 6").isTrue(values("x", Integer.valueOf(6))));
		assertTrue(new Expression("'org:resource' == \"Mary\"").isTrue(values("org:resource", "Mary")));
		// Names match whether the quotes are in the expression text or in the table key.
		assertTrue(new Expression("amount >= 100").isTrue(values("'amount'", 100.0)));
		// Strings compare in lexical order, so "Anna" comes before "B", and a bound false negates
		// to true.
		assertTrue(new Expression("name < \"B\" && !approved").isTrue(values("name", "Anna", "approved", false)));
		assertTrue(new Expression("approved == true").isTrue(values("approved", true)));
		assertTrue(new Expression("time > 1000").isTrue(values("time", new Date(5000))));
		// A comparison with an unbound variable or another kind of value is false.
		assertFalse(new Expression("y > 1").isTrue(values("x", 5)));
		assertTrue(new Expression("y > 1 || x > 1").isTrue(values("x", 5)));
		assertFalse(new Expression("x == \"5\"").isTrue(values("x", 5)));
		// A bare numeric variable is not a condition, so it does not evaluate as true.
		assertFalse(new Expression("x").isTrue(values("x", 5)));
	}

	@Test
	public void refusesMalformedText() {
		// Each text has one defect: nothing at all, a missing operand, an unclosed bracket, two
		// operators in a row, an unclosed quote, a lone &, a stray closing bracket, a number with
		// two points, or an unknown symbol.
		for (String text : new String[] { "", "a >", "(a > 1", "a > > 1", "'abc", "a & b", "a > 1 )", "1.2.3 > a",
				"a # 1" }) {
			try {
				new Expression(text);
				fail("parsed: " + text);
			} catch (ParseException e) {
				// expected
			}
		}
	}
}
