/*
 * Tests the comparison plugins against the shared example files. They cover the event-log
 * comparison with and without sub-events, and the comparison of an event-to-activity mapping with
 * a gold-standard mapping, either alone or resolved against an imported Petri net and a log. The
 * simulated helper builds small in-memory logs whose events carry instance values, for cases the
 * example files do not cover.
 */
package org.ralvovik.plugins.log.comparison;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.ralvovik.plugins.Examples.context;
import static org.ralvovik.plugins.Examples.log;
import static org.ralvovik.plugins.Examples.mapping;
import static org.ralvovik.plugins.Examples.traceNames;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.junit.Test;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.models.graphbased.directed.petrinet.Petrinet;
import org.ralvovik.plugins.Examples;
import org.ralvovik.plugins.log.abstraction.mapping.EventsToActivitiesMapping;
import org.ralvovik.plugins.log.abstraction.mapping.MapObject;
import org.ralvovik.plugins.pnml.importing.PnmlFileImportPlugin;

public class ComparisonPluginsTest {

	@Test
	public void returnsTheTracesThatDiffer() throws Exception {
		DefaultPluginContext context = context();
		// The result is an array of logs: the differing traces, a log whose first trace has three
		// events, and a log of two traces.
		Object[] logs = CompareEventLogsPlugin.eventMappingString(context, log("orders.xes"), log("orders-v2.xes"));

		assertEquals(asList("c2"), traceNames((XLog) logs[0]));
		assertEquals(3, ((XLog) logs[1]).get(0).size());
		assertEquals(2, ((XLog) logs[2]).size());
		// The expected label of the unequal-traces output joins a fixed prefix with the name of
		// the second log, orders v2.
		assertEquals("Unequal traces orders v2", context.getFutureResult(1).getLabel());
	}

	@Test
	public void comparesLogsWithTheirSubEvents() throws Exception {
		// The last argument is false for the example files and true for the simulated logs below,
		// where one trace has more events than its counterpart.
		Comparison comparison = CompareEventLogsWithSubEventsPlugin.doComparison(context(), log("orders.xes"), log("orders-v2.xes"), false);

		assertEquals(3, comparison.getNumOfEqualSubObjects());
		// The string result lists each trace with a score, and c2 is expected to score 1.0.
		assertTrue(CompareEventLogsWithSubEventsPlugin.compareLogsWithSubEvents(context(), log("orders.xes"), log("orders-v2.xes"))
				.contains("c2;1.0"));

		// a simulated merge may give a trace more events than its gold standard
		comparison = CompareEventLogsWithSubEventsPlugin.doComparison(context(), simulated("A#0", "B#1", "B#1"), simulated("A#0", "B#1"), true);
		// Against the gold events A#0 and B#1, the simulated events A#0, B#1 and B#1 are expected
		// to give two equal events, while the surplus B#1 counts as unequal.
		assertEquals(2, comparison.getNumOfEqualSubSubObjects());
		assertEquals(1, comparison.getNumOfUnEqualSubSubObjects());
	}

	// A log of one trace t whose events carry these "instance" values, as a simulated merge writes them.
	private static XLog simulated(String... instances) {
		XFactory factory = XFactoryRegistry.instance().currentDefault();
		XLog log = factory.createLog(factory.createAttributeMap());
		XTrace trace = factory.createTrace(factory.createAttributeMap());
		XConceptExtension.instance().assignName(trace, "t");
		for (String instance : instances) {
			XEvent event = factory.createEvent(factory.createAttributeMap());
			// The event name is the part of the instance before '#', so B#1 names the event B. An
			// instance without '#' makes indexOf return -1, and substring then throws.
			XConceptExtension.instance().assignName(event, instance.substring(0, instance.indexOf('#')));
			event.getAttributes().put("instance", new XAttributeLiteralImpl("instance", instance));
			trace.add(event);
		}
		log.add(trace);
		return log;
	}

	@Test
	public void comparesAMappingWithTheGoldStandard() throws Exception {
		EventMappingComparison comparison = CompareEventMappingsPlugin.compareEventMappings(context(), mapping("mapping.xml"),
				mapping("mapping-generated.xml"));

		assertEquals(2, comparison.getMatchingRelations().size());
		assertEquals(2, comparison.getNonmatchingRelations().size());
		assertEquals(3, comparison.getMissingRelations().size());
		// The precision of 0.5 agrees with 2 of the 4 found relations matching.
		assertEquals(0.5f, comparison.getPrecision(true), 0.001);
		// The HTML summary states the size of the relation space as activities times event
		// classes, 3 * 5 = 15.
		assertTrue(comparison.toHTMLString(true).contains("3 activities * 5 event classes = 15"));

		// The visualizer is expected to return a scroll pane whose view is a JEditorPane holding
		// the text; either cast throws ClassCastException otherwise.
		JEditorPane shown = (JEditorPane) ((JScrollPane) CompareEventMappingsMatchesVisualizer.visualize(context(), comparison))
				.getViewport().getView();
		assertTrue(shown.getText().contains("partial word match"));
	}

	@Test
	public void countsARelationFoundTwiceOnceAndResolvesActivitiesOutsideTheNet() throws Exception {
		EventsToActivitiesMapping generated = mapping("mapping-generated.xml");
		generated.get(0).getEvents().add(new MapObject("check stock"));
		generated.get(1).getActivities().add(new MapObject("Receive Order"));
		Object[] net = (Object[]) new PnmlFileImportPlugin().importFile(context(), Examples.file("orders.pnml"));
		// With a net and a log given, relations to activities outside the net are reported apart
		// as uncontained.
		EventMappingComparison comparison = CompareEventMappingsPlugin.compareEventMappings(context(), mapping("mapping.xml"),
				generated, (Petrinet) net[0], log("orders.xes"));

		// Receive Order / check stock comes from two mappings but is one relation
		assertEquals(6, comparison.getMatchingRelations().size() + comparison.getNonmatchingRelations().size());
		// ###REMOVE_TASK### and ###REMOVE_TRACE### are no net activities
		assertEquals(2, comparison.getUncontainedRelations().size());
		assertEquals(0.75f, comparison.getRecall(true), 0.001);
	}
}
