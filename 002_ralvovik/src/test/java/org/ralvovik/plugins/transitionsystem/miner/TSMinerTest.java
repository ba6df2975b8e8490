/*
 * Checks that mining a log yields a directly-follows transition system with the expected states,
 * edge counts, start and accept states, connection and trace filtering. Logs are built with
 * Logs.log, mined through TSMiner.mine on a TSMinerInput, and the result is read back through
 * TSMinerOutput and its transition system.
 */
package org.ralvovik.plugins.transitionsystem.miner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XLog;
import org.junit.Test;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.models.connections.transitionsystem.TransitionSystemConnection;
import org.ralvovik.models.graphbased.AttributeMap;
import org.ralvovik.models.graphbased.directed.transitionsystem.StartStateSet;
import org.ralvovik.models.graphbased.directed.transitionsystem.State;
import org.ralvovik.models.graphbased.directed.transitionsystem.Transition;
import org.ralvovik.plugins.transitionsystem.Logs;

public class TSMinerTest {

	/**
	 * Keys each edge as "source-target" in a TreeMap, so the comparison with the expected map does
	 * not depend on edge order.
	 */
	private static Map<String, Object> edgeLabels(TSMinerTransitionSystem ts) {
		Map<String, Object> labels = new TreeMap<String, Object>();
		for (Transition t : ts.getEdges()) {
			labels.put(t.getSource() + "-" + t.getTarget(), t.getAttributeMap().get(AttributeMap.LABEL));
		}
		return labels;
	}

	@Test
	public void mineGivesDirectlyFollowsSystemWithTraversalCounts() throws Exception {
		// Directly-follows pairs here are a-b twice, a-c, b-c, b-b and b-d once each.
		XLog log = Logs.log("orders", "a, b, c", "a, b, b, d", "a, c");
		HashMap<String, Integer> activities = new HashMap<String, Integer>();
		TSMinerOutput output = new TSMiner(null).mine(new TSMinerInput(log), activities);

		TSMinerTransitionSystem ts = output.getTransitionSystem();
		assertEquals("[a, b, c, d]", ts.getNodes().toString());
		// the self-loop b-b is removed by the default KILLSELFLOOPS conversion
		Map<String, Object> expected = new TreeMap<String, Object>();
		expected.put("a-b", "2   ");
		expected.put("a-c", "1   ");
		expected.put("b-c", "1   ");
		expected.put("b-d", "1   ");
		assertEquals(expected, edgeLabels(ts));
		assertEquals(Collections.singleton(ts.getNode(new TSMinerPayload("a")).getIdentifier()), output.getStarts());
		// The traces end in c, d and c, so the two distinct accept states are c and d.
		assertEquals(2, output.getAccepts().size());
		assertTrue(output.getAccepts().contains(new TSMinerPayload("d")));
		// The activities map handed to mine must be the very instance the system keeps, not a
		// copy.
		assertSame(activities, ts.getActivities());
	}

	@Test
	public void mineWithContextRegistersTheConnectionTheScreensLookUp() throws Exception {
		DefaultPluginContext context = new DefaultPluginContext();
		TSMinerInput input = new TSMinerInput(Logs.log("orders", "x, y"));
		// Only with a non-null context is a TransitionSystemConnection registered, looked up by
		// class, context and transition system.
		TSMinerOutput output = new TSMiner(context).mine(input, new HashMap<String, Integer>());

		TransitionSystemConnection connection = context.getConnectionManager().getFirstConnection(
				TransitionSystemConnection.class, context, output.getTransitionSystem());
		StartStateSet starts = (StartStateSet) connection.getObjectWithRole("Start ids");
		assertEquals(Collections.<Object>singleton(new TSMinerPayload("x")), starts);
	}

	@Test
	public void filterKeepsOnlyTracesCoveringEnoughOfTheSelection() throws Exception {
		XLog log = Logs.log("orders", "a, b, c", "a, c", "a, b");
		TSMinerInput input = new TSMinerInput(log);
		TSMiner miner = new TSMiner(null);
		TSMinerTransitionSystem ts = miner.mine(input, null).getTransitionSystem();
		State b = ts.getNode(new TSMinerPayload("b"));
		State c = ts.getNode(new TSMinerPayload("c"));
		Transition bc = ts.findTransition(new TSMinerPayload("b"), new TSMinerPayload("c"), "c");

		// The selection has three elements (b, c, b→c); with threshold 3 only "a, b, c" touches
		// all of them, while "a, c" and "a, b" touch one each.
		XLog covering = miner.filter(input, ts, Arrays.asList(b, c), Arrays.asList(bc), 3);
		assertEquals(1, covering.size());
		// Event 2 of the kept trace is c, so the trace is kept whole and in order.
		assertEquals("c", XConceptExtension.instance().extractName(covering.get(0).get(2)));
		// With threshold 1 every trace touches at least one selected element, so all three are
		// kept.
		assertEquals(3, miner.filter(input, ts, Arrays.asList(b, c), Arrays.asList(bc), 1).size());
		// Filtering returns a new log and leaves the input log's three traces in place.
		assertEquals(3, log.size());
	}
}
