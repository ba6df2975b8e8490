/*
 * Compares two XES logs trace by trace, pairing each trace of the first log with the first trace
 * of the second whose concept:name attribute compares equal. A pair counts as different when the
 * lengths differ or the strings from XLogHelper.traceToString differ. Differing pairs go into
 * three new logs, returned in the order: log1 differences, log2 differences, combined. Traces of
 * the first log without a partner are only printed to standard output, and traces found only in
 * the second log are never visited.
 */
package org.ralvovik.plugins.log.comparison;

import java.util.Iterator;

import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XLogImpl;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.plugins.log.XLogHelper;

@Plugin(name = "Compare Event Logs", parameterLabels = { "Input Log1", "Input Log2" }, returnLabels = { "Unequal traces log1", "Unequal traces log2", "Combined log of unequal traces" }, returnTypes = {
		XLog.class, XLog.class, XLog.class }, userAccessible = true, help = "Compares two event logs and returns the traces that differ")
public class CompareEventLogsPlugin {

	@PluginVariant(variantLabel = "Compare Event Logs", requiredParameterLabels = { 0, 1 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Jane Doe", email = "jane.doe@mail.example")
	public static Object[] eventMappingString(PluginContext context, XLog log1input, XLog log2input) {

		// The combined log and the first difference log are built from log1's attributes, the
		// second difference log from log2's.
		XLog combinedResultLog = new XLogImpl(log1input.getAttributes());
		XLog differencesLog1 = new XLogImpl(log1input.getAttributes());
		XLog differencesLog2 = new XLogImpl(log2input.getAttributes());

		int traceIndex = 0;
		Iterator<XTrace> traceIter = log1input.iterator();
		XTrace xTrace, xTrace2;
		XEvent curEvent = null;
		while (traceIter.hasNext()) {
			xTrace = traceIter.next();
			xTrace2 = findTraceByName(log2input, xTrace.getAttributes().get("concept:name"));

			if (xTrace2 == null) {
				System.out.println("Case: " + xTrace.getAttributes().get("concept:name") + " --> not found");
				continue;
			}

			// The length check short-circuits, so the two trace strings are built only when both
			// traces have the same number of events.
			if ((xTrace.size() != xTrace2.size())
					|| !XLogHelper.traceToString(xTrace).equals(XLogHelper.traceToString(xTrace2))) {

				// Each differing pair sits side by side in the combined log, log1's trace first.
				combinedResultLog.add(xTrace);
				combinedResultLog.add(xTrace2);
				
				differencesLog1.add(xTrace);
				differencesLog2.add(xTrace2);
			}
		}
		
		// Only the first two results get a label naming their source log; the combined log keeps
		// its default label.
		context.getFutureResult(0).setLabel("Unequal traces "+log1input.getAttributes().get("concept:name"));
		context.getFutureResult(1).setLabel("Unequal traces "+log2input.getAttributes().get("concept:name"));
		

		return new Object[] { differencesLog1, differencesLog2, combinedResultLog };
	}

	// Linear scan that returns the first trace whose name compares equal to the given attribute,
	// or null if none does; traces without a concept:name are skipped.
	private static XTrace findTraceByName(XLog log, XAttribute xAttribute) {
		Iterator<XTrace> traceIter = log.iterator();
		XTrace xTrace;
		while(traceIter.hasNext()){
			xTrace = traceIter.next();
			XAttribute traceName = xTrace.getAttributes().get("concept:name");
			if(traceName != null && traceName.compareTo(xAttribute)==0) return xTrace;
		}
		
		return null;
	}

}
