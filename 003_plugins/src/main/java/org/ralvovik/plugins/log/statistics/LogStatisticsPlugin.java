/*
 * Computes basic statistics for an event log and reports them. The plugin entry asks whether
 * source events should count, computes the statistics from the input log, writes a summary to the
 * framework log and a dialog, and prints per-class lines to standard output. It then returns a
 * clone of the input log. getLogStatistics does the work in a single pass: it builds a variant key
 * per trace, counts events, collects source events, and measures for each event class the largest
 * distance between two occurrences in one trace.
 */
package org.ralvovik.plugins.log.statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.plugins.log.abstraction.activitycluster.MergeActivitiesPlugin;

@Plugin(name = "Calculate basic statistics for log", parameterLabels = {"Input Log" }, returnLabels = { "Log with basic statistics" }, returnTypes = { XLog.class }, userAccessible = true, help = "Gives information about the number of variants")
public class LogStatisticsPlugin {
	@PluginVariant(variantLabel = "Calculate basic statistics for log", requiredParameterLabels = { 0})
	@UITopiaVariant(affiliation = "Humboldt", author = "Jane Doe", email = "jane.doe@mail.example")
	public static XLog calculateBasicStatistics(PluginContext context, XLog log) {
		int optionSourceEvents = JOptionPane.showConfirmDialog(null, "Use source events when calculating distance?", "Event class distance", JOptionPane.YES_NO_OPTION);
		
		// The returned log is this clone; the statistics are read from the input log and do not
		// change it.
		XLog newLog = (XLog)log.clone();

		LogStatistics logStatistics = LogStatisticsPlugin.getLogStatistics(log, (optionSourceEvents == JOptionPane.YES_OPTION));

		String output = "Number of variants: " + logStatistics.getNumOfVariants() + "\n";
		output += "Number of events: " + logStatistics.getNumOfEvents() + "\n";
		output += "Number of event classes: " + logStatistics.getNumOfEventClasses() + "\n";
		output += "Number of source event classes: " + logStatistics.getSourceEvents().size() + "\n";
		output += "Max distance between events of same class: " + logStatistics.getMaxDistBetweenEventClasses();

		logStatistics.printEventClasses();
		
		context.log(output);
		
		JOptionPane.showMessageDialog( null, output, "Basis statistics", JOptionPane.PLAIN_MESSAGE); 

		return newLog;
	}
	
	public static LogStatistics getLogStatistics(XLog log, boolean optionSourceEvents) {
		HashMap<String, List<XTrace>> variants = new HashMap<String, List<XTrace>>();
		HashSet<String> sourceEvents = new HashSet<String>();
		int numOfEvents = 0;
		int maxDistBetweenEventClasses = 0;
		HashMap<String, EventClassStatistic> eventClasses = new HashMap<String, EventClassStatistic>();

		for (Iterator<XTrace> traceIter = log.iterator(); traceIter.hasNext();) {
			XTrace xTrace = traceIter.next();
			int curEvent = 0;
			// Names are length-prefixed, so the sequences AB,C and A,BC get different keys,
			// 2:AB1:C and 1:A2:BC.
			String curTrace = "";
			for (Iterator<XEvent> eventIter = xTrace.iterator(); eventIter.hasNext();) {
				XEvent xEvent = eventIter.next();
				// Bestimme den Eventnamen
				String eventName = ((XAttributeLiteralImpl) xEvent.getAttributes().get(XConceptExtension.KEY_NAME)).getValue();
				// Each name is prefixed with its length: A,B,C gives the variant key "1:A1:B1:C".
				curTrace += eventName.length() + ":" + eventName;

				// Lese das Quell Event aus dem Event
				String sourceEvent = MergeActivitiesPlugin.getSourceEvent(xEvent);
				sourceEvents.add(sourceEvent);

				EventClassStatistic eventClassStatistic = eventClasses.get(eventName);
				if (eventClassStatistic == null) {
					// Event kam noch nicht vor
					eventClassStatistic = new EventClassStatistic(eventName, curEvent, sourceEvent);
					eventClassStatistic.addSourceEvent(sourceEvent);
					eventClasses.put(eventName, eventClassStatistic);
				} else {
					// Event kam schon einmal vor
					if (eventClassStatistic.getLastOccurrence() >= 0 &&
							(optionSourceEvents == false || !eventClassStatistic.isInLastSource(sourceEvent))) {
						// Event kam schon im aktuellen Trace vor
						int distance = curEvent - eventClassStatistic.getLastOccurrence();
						// In the trace A B C A, the second A gives a distance of 3 - 0 = 3, and
						// adjacent repeats give 1. When source events are in use and both
						// occurrences share a source, no distance is taken and only the position
						// moves.
						if (eventClassStatistic.getMaxDistance() < distance) {
							eventClassStatistic.setMaxDistance(distance);
							// The trace's concept name is read as a literal attribute, so the
							// trace must carry one when a new maximum is found.
							eventClassStatistic.setCaseWithMaxDist(((XAttributeLiteralImpl) xTrace.getAttributes().get(XConceptExtension.KEY_NAME)).getValue());
						}
						if (maxDistBetweenEventClasses < distance)
							maxDistBetweenEventClasses = distance;

						eventClassStatistic.addSourceEvent(sourceEvent);
						// Both branches move the last position forward, so each distance is
						// measured from the nearest earlier occurrence, not the first.
						eventClassStatistic.setLastOccurrence(curEvent);
						eventClassStatistic.setLastSource(sourceEvent);
					} else {
						// Event kam noch nicht im aktuellen Trace vor
						eventClassStatistic.setLastOccurrence(curEvent);
						eventClassStatistic.setLastSource(sourceEvent);
					}
				}

				// curEvent is the position within the current trace and restarts at 0 for each
				// trace, while numOfEvents runs over the whole log.
				curEvent++;
				
				numOfEvents++;
			}
			if (variants.containsKey(curTrace)) {
				// Diese Variante gab es schon, Trace hinzufuegen
				variants.get(curTrace).add(xTrace);
			} else {
				// Neue Variante
				List<XTrace> newVariant = new ArrayList<XTrace>();
				newVariant.add(xTrace);
				variants.put(curTrace, newVariant);
			}

			// Setze lastOccurrence der EventClasses auf -1, da neuer Trace
			Iterator<Map.Entry<String, EventClassStatistic>> eClassIter = eventClasses.entrySet().iterator();
			while (eClassIter.hasNext()) {
				Map.Entry<String, EventClassStatistic> entry = eClassIter.next();
				
				EventClassStatistic ecs = entry.getValue();
				// Without this reset, a class's last position in one trace would be compared with
				// positions in the next trace, giving distances across traces.
				ecs.setLastOccurrence(-1);
				ecs.setLastSource("");
			}

		}

		return new LogStatistics(variants, sourceEvents, numOfEvents, eventClasses, maxDistBetweenEventClasses);
	}

}
