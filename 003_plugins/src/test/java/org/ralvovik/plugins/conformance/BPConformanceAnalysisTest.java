/*
 * Checks BPConformanceAnalysis against the imported change-process net. A trace that replays the
 * net's visible transitions gets model-relative conformance 1, and a reordered trace scores lower.
 * A net that is not a workflow net is refused with IllegalArgumentException. Logs are built in
 * memory, with concept:name set on each trace and event.
 */
package org.ralvovik.plugins.conformance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.ralvovik.plugins.Examples.context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.jbpt.petri.conform.ConformanceAnalysis;
import org.junit.Test;
import org.ralvovik.models.graphbased.directed.petrinet.Petrinet;
import org.ralvovik.models.graphbased.directed.petrinet.elements.Place;
import org.ralvovik.models.graphbased.directed.petrinet.elements.Transition;
import org.ralvovik.models.graphbased.directed.petrinet.impl.PetrinetFactory;
import org.ralvovik.models.semantics.petrinet.Marking;
import org.ralvovik.plugins.Examples;
import org.ralvovik.plugins.pnml.importing.PnmlFileImportPlugin;

public class BPConformanceAnalysisTest {

	@Test
	public void comparesTracesWithTheVisibleTransitionsOfTheNet() throws Exception {
		// The import returns the net and its initial marking, and the marking is passed on to the
		// analysis.
		Object[] imported = (Object[]) new PnmlFileImportPlugin().importFile(context(),
				Examples.file("merging-evaluation/CHG/Data/Change_Process_V3.pnml"));
		Petrinet net = (Petrinet) imported[0];
		List<String> invisible = new ArrayList<String>();
		// Collecting the labels of invisible transitions shows that the PNML toolspecific marker
		// was read for both tau transitions.
		for (Transition transition : net.getTransitions()) {
			if (transition.isInvisible()) {
				invisible.add(transition.getLabel());
			}
		}
		// equal labels would make the net's label profile fail
		assertEquals("[tau, tau]", invisible.toString());

		// The fits trace runs Implement and Review twice, so the net must replay that repetition
		// for the expected conformance of 1.
		XLog log = log("fits", "Request Change", "Approve", "Implement", "Review", "Implement", "Review");
		// The two one-trace logs are joined so that one analysis covers both traces.
		log.addAll(log("swapped", "Request Change", "Implement", "Approve", "Review"));
		ConformanceAnalysis analysis = BPConformanceAnalysis.instance().doConformanceAnalysis(log, net, (Marking) imported[1]);
		Map<String, Float> conformance = new TreeMap<String, Float>();
		for (ConformanceAnalysis.TraceAnalysisTask task : analysis.getAnalysisTasks()) {
			// Results are keyed by the trace profile's model id, which the assertions use as the
			// trace name. The TreeMap keeps the failure message sorted.
			conformance.put(task.getTraceProfile().getModel().getId(), task.getModelRelativeConformance());
		}
		assertEquals(1f, conformance.get("fits"), 0);
		// swapped runs Implement before Approve and must score below 1; the whole map is the
		// failure message.
		assertTrue(conformance.toString(), conformance.get("swapped") < 1);
		// instance() returns a shared analyser, which is cleaned at the end of the test.
		BPConformanceAnalysis.instance().clean();
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesANetThatIsNoWorkflowNet() throws Exception {
		// A single place feeding a transition that feeds it back has no separate source and sink
		// place; this is the net the analysis is expected to refuse, and the marking passed is
		// null.
		Petrinet net = PetrinetFactory.newPetrinet("loop");
		Place place = net.addPlace("p");
		Transition transition = net.addTransition("A");
		net.addArc(place, transition);
		net.addArc(transition, place);
		BPConformanceAnalysis.instance().doConformanceAnalysis(log("t", "A"), net, null);
	}

	// A log of one trace with these event names.
	private static XLog log(String trace, String... events) {
		// Each call builds a fresh log with one named trace from the current default XES factory.
		XFactory factory = XFactoryRegistry.instance().currentDefault();
		XLog log = factory.createLog(factory.createAttributeMap());
		XTrace xTrace = factory.createTrace(factory.createAttributeMap());
		XConceptExtension.instance().assignName(xTrace, trace);
		for (String name : events) {
			XEvent event = factory.createEvent(factory.createAttributeMap());
			XConceptExtension.instance().assignName(event, name);
			xTrace.add(event);
		}
		log.add(xTrace);
		return log;
	}
}
