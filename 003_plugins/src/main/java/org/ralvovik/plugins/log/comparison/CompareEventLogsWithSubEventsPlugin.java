/*
 * Builds a Comparison tree for two event logs. The root stands for the log, with one child per
 * trace of the first log that has a same-named trace in the second. In the default mode, traces
 * that match also get one grandchild per event. The simulated mode instead counts events whose
 * instance attribute agrees position by position and adds no per-event nodes. The string plugin
 * variant runs the default mode and renders the tree through Comparison.toString.
 */
package org.ralvovik.plugins.log.comparison;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.plugins.log.XLogHelper;
import org.ralvovik.plugins.log.abstraction.XLogAbstractionHelper;
import org.ralvovik.plugins.log.abstraction.activitycluster.MergeActivitiesPlugin;

@Plugin(name = "Compare Event Logs", parameterLabels = { "Input Log1", "Input Log2" }, returnLabels = {
		"Comparison" }, returnTypes = { String.class }, userAccessible = true, help = "Compares two event logs and returns the traces that differ")
public class CompareEventLogsWithSubEventsPlugin {

	@PluginVariant(variantLabel = "Compare Event Logs", requiredParameterLabels = { 0, 1 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Jane Doe", email = "jane.doe@mail.example")
	public static String compareLogsWithSubEvents(PluginContext context, XLog log1, XLog log2) {
		// Always the non-simulated mode; the text holds one line per tree node, in preorder.
		return doComparison(context, log1, log2, false).toString();
	}

	public static Comparison doComparison(PluginContext context, XLog log1input, XLog log2input, boolean isSimulatedLog) {

		// The root is named after log1, and its numOfEqualSubObjects counts the traces judged
		// equal.
		Comparison logComp = new Comparison(XConceptExtension.instance().extractName(log1input));

		XTrace xTrace, xTrace2;
		XEvent xEvent, xEvent2;
		String traceId, actInstance1, actInstance2;
		Comparison traceComp, clusterComp;
		Double traceSizeDiff, clusterDiff;

		if (isSimulatedLog) {
			for (int i = 0; i < log1input.size(); i++) {
				xTrace = (XTrace) log1input.get(i);

				traceId = XConceptExtension.instance().extractName((XTrace) xTrace);
				xTrace2 = XLogHelper.findTraceByName(log2input, traceId);

				if (xTrace2 == null) {
					System.out.println("Case: " + xTrace.getAttributes().get("concept:name") + " --> not found");
					continue;
				}

				traceComp = new Comparison(traceId, logComp);
				logComp.addSubObjectComparison(traceComp);

				// compare trace in detail
				for (int j = 0; j < xTrace.size() && j < xTrace2.size(); j++) {

					// Positions run only up to the shorter trace, so surplus events in either
					// trace are never compared.
					xEvent = (XEvent) xTrace.get(j);
					xEvent2 = (XEvent) xTrace2.get(j);

					// Every event must carry an instance attribute held as XAttributeLiteralImpl;
					// a missing attribute or another implementation throws here.
					actInstance1 = ((XAttributeLiteralImpl) xEvent.getAttributes().get("instance")).getValue();
					actInstance2 = ((XAttributeLiteralImpl) xEvent2.getAttributes().get("instance")).getValue();

					if (actInstance1.equals(actInstance2)) {
						traceComp.numOfEqualSubObjects++;
					}
				}
				// Unequal is measured against log1's trace length. A 5-event trace whose partner
				// has 4 events, with 3 matching positions, gets 3 equal and 2 unequal.
				traceComp.setNumOfUnEqualSubObjects(xTrace.size() - traceComp.getNumOfEqualSubObjects());
				// A trace counts as equal for the log only when every position of log1's trace
				// matched, which a shorter partner can never satisfy.
				if (traceComp.getNumOfEqualSubObjects() == xTrace.size())
					logComp.numOfEqualSubObjects++;

			}
		} else {

			XConceptExtension conExt = XConceptExtension.instance();

			for (int i = 0; i < log1input.size(); i++) {
				xTrace = (XTrace) log1input.get(i);

				traceId = conExt.extractName((XTrace) xTrace);
				xTrace2 = XLogHelper.findTraceByName(log2input, traceId);

				if (xTrace2 == null) {
					System.out.println("Case: " + xTrace.getAttributes().get("concept:name") + " --> not found");
					continue;
				}

				traceComp = new Comparison(traceId, logComp);

				// The size difference is set before addSubObjectComparison because the parent
				// copies it into sizeDiffList at that call; traces of 7 and 4 events give 3.0.
				traceSizeDiff = new Double(Math.abs(xTrace.size() - xTrace2.size()));
				traceComp.setSizeDiff(traceSizeDiff);
				logComp.addSubObjectComparison(traceComp);

				// Only traces equal in length and string form get per-event child nodes; other
				// traces stay leaves whose sizeDiff is the length gap.
				if ((traceSizeDiff == 0.0) && XLogHelper.traceToString(xTrace).equals(XLogHelper.traceToString(xTrace2))) {
					// compare trace in detail
					logComp.numOfEqualSubObjects++;
					for (int j = 0; j < xTrace.size(); j++) {

						xEvent = (XEvent) xTrace.get(j);
						xEvent2 = (XEvent) xTrace2.get(j);

						clusterComp = new Comparison(conExt.extractName(xEvent), traceComp);
						// Takes the gap between the source-event counts of the two events; counts
						// of 2 and 5 give 3.0.
						clusterDiff = new Double(Math.abs(XLogAbstractionHelper.getNumberOfSourceEvents(xEvent)
								- XLogAbstractionHelper.getNumberOfSourceEvents(xEvent2)));
						clusterComp.setSizeDiff(clusterDiff);

						traceComp.addSubObjectComparison(clusterComp);

						// An event counts as equal in its trace node only when the counts match
						// and MergeActivitiesPlugin reports equal source events.
						if ((clusterDiff == 0.0)
								&& MergeActivitiesPlugin.getSourceEvent(xEvent).equals(
										MergeActivitiesPlugin.getSourceEvent(xEvent2))) {
							traceComp.numOfEqualSubObjects++;
						}
					}
				}
			}
		}
		return logComp;
	}
}
