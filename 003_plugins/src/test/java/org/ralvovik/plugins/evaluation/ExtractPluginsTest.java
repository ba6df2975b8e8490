/*
 * Tests case extraction on the orders example log. It covers extracting cases by id with or
 * without the traces that share their variant, cancelling the result when no id is given, and
 * picking one example case per variant of a mapped log.
 */
package org.ralvovik.plugins.evaluation;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.ralvovik.plugins.Examples.context;
import static org.ralvovik.plugins.Examples.log;
import static org.ralvovik.plugins.Examples.mapping;
import static org.ralvovik.plugins.Examples.metaData;
import static org.ralvovik.plugins.Examples.traceNames;

import org.deckfour.xes.model.XLog;
import org.junit.Test;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.plugins.log.abstraction.mapping.EventMappingPlugin;

public class ExtractPluginsTest {

	@Test
	public void extractsCasesWithOrWithoutTheirVariants() throws Exception {
		// With variants on, c4 joins c1 because it has the same variant in orders.xes. The log is
		// then named after the case and the source log.
		XLog withVariants = ExtractCasePlugin.extractCases(context(), log("orders.xes"), "c1", true);
		assertEquals(asList("c1", "c4"), traceNames(withVariants));
		assertEquals("c1 with variants from orders", withVariants.getAttributes().get("concept:name").toString());

		// Ids are separated by semicolons, and without variants only the named cases are kept.
		XLog cases = ExtractCasePlugin.extractCases(context(), log("orders.xes"), "c1;c2", false);
		assertEquals(asList("c1", "c2"), traceNames(cases));
		assertEquals("Cases from orders", cases.getAttributes().get("concept:name").toString());

		DefaultPluginContext context = context();
		// A string made only of separators names no case, so the call returns null and cancels the
		// context's first future result.
		assertNull(ExtractCasePlugin.extractCases(context, log("orders.xes"), ";;", false));
		assertTrue(context.getFutureResult(0).isCancelled());
	}

	@Test
	public void extractsOneExampleCasePerVariantOfAMappedLog() throws Exception {
		// The log is mapped to activities by mapping.xml before extraction, and the example CSV
		// supplies the meta data.
		XLog mapped = EventMappingPlugin.eventMappingString(context(), log("orders.xes"), mapping("mapping.xml"));
		Object[] logs = ExtractExampleCasesPlugin.extractExampleEvents(context(), mapped, metaData());
		XLog examples = (XLog) logs[0];

		assertEquals(2, examples.size());
		// The two examples have different variant strings, one per variant; the second returned
		// log holds 3 traces.
		assertNotEquals(ExtractCasePlugin.getVariantString(examples.get(0)), ExtractCasePlugin.getVariantString(examples.get(1)));
		assertEquals(3, ((XLog) logs[1]).size());
		assertEquals("Example cases from orders", examples.getAttributes().get("concept:name").toString());
	}
}
