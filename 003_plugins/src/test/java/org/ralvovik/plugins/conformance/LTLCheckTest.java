/*
 * Tests the LTL parser and checker on small in-memory logs. holds builds one trace per
 * comma-separated argument, parses the formula and checks it against the whole log. The cases fix
 * the finite-trace meaning of eventually, always, _O and _U, the boolean connectives, and which
 * malformed formulas the parser rejects.
 */
package org.ralvovik.plugins.conformance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.junit.Test;

public class LTLCheckTest {

	private static boolean holds(String formula, String... traceNames) throws Exception {
		XFactory factory = XFactoryRegistry.instance().currentDefault();
		XLog log = factory.createLog(factory.createAttributeMap());
		for (String names : traceNames) {
			XTrace trace = factory.createTrace(factory.createAttributeMap());
			// An empty argument gives an empty trace, because split would otherwise return one
			// empty-named event for it.
			for (String name : names.isEmpty() ? new String[0] : names.split(",")) {
				XEvent event = factory.createEvent(factory.createAttributeMap());
				XConceptExtension.instance().assignName(event, name);
				trace.add(event);
			}
			log.add(trace);
		}
		return LTLCheck.checkLTL(LTLFormula.parse(formula), log);
	}

	@Test
	public void temporalOperatorsOnFiniteTraces() throws Exception {
		assertEquals(true, holds("<>(activity == \"B\")", "A,B"));
		// A formula holds for a log only when it holds on every trace, and the second trace has no
		// B.
		assertEquals(false, holds("<>(activity == \"B\")", "A,B", "A"));
		// Always holds on the empty trace, while a plain proposition is false on it.
		assertEquals(true, holds("[](activity != \"C\")", "A,B", ""));
		assertEquals(false, holds("activity == \"A\"", ""));
		// The _O cases are true only when the event after the first one is B; a one-event trace
		// fails.
		assertEquals(true, holds("_O activity == \"B\"", "A,B"));
		assertEquals(false, holds("_O activity == \"B\"", "B"));
		// _U requires the left side on each event until the right side occurs, and the right side
		// must occur: a B in between or a missing C makes it fail.
		assertEquals(true, holds("activity == \"A\" _U activity == \"C\"", "A,A,C"));
		assertEquals(false, holds("activity == \"A\" _U activity == \"C\"", "A,B,C"));
		assertEquals(false, holds("activity == \"A\" _U activity == \"C\"", "A,A"));
	}

	@Test
	public void booleanOperators() throws Exception {
		String formula = "[](activity == \"A\" -> <>(activity == \"B\")) /\\ !(activity == \"C\" \\/ activity == \"D\")";
		// A,B,A,B answers every A with a later B, and E has none of A, C or D.
		assertEquals(true, holds(formula, "A,B,A,B", "E"));
		// The last A has no later B.
		assertEquals(false, holds(formula, "A,B,A"));
		// A leading D makes the negated disjunction false.
		assertEquals(false, holds(formula, "D,A,B"));
	}

	@Test
	public void syntaxErrorsAreReported() {
		// The strings are malformed in different ways: an unclosed parenthesis, a single equals
		// sign, an unquoted value, an operator without an operand, and trailing text.
		for (String formula : new String[] { "<>(activity == \"A\"", "activity = \"A\"", "activity == A", "[] ", "activity == \"A\" B" }) {
			try {
				LTLFormula.parse(formula);
				fail(formula);
			} catch (Exception e) {
				// expected
			}
		}
	}
}
