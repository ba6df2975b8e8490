/*
 * Maps the events of an XES log onto activity names, optionally dropping unmapped events or whole
 * traces, and returns a mapped copy of the log. The variants get an EventsToActivitiesMapping
 * either directly or through a dialog that offers the Petri net transitions and the mapping's
 * activities, and they all end in eventMapping. eventMapping clones the log, copies global
 * attribute values onto events, and then applies every EventMapping to every trace in turn: types
 * 0 and 1 use simpleMapping, and type 2 uses complexMapping with LTL context checks. Each applied
 * mapping renames events through mapEvent and records usage on the EventMapping, which is later
 * written as a CSV under ./out together with timings printed to standard output.
 */
package org.ralvovik.plugins.log.abstraction.mapping;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.deckfour.uitopia.api.event.TaskListener;
import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.extension.std.XLifecycleExtension;
import org.deckfour.xes.extension.std.XTimeExtension;
import org.deckfour.xes.info.XLogInfo;
import org.deckfour.xes.info.XLogInfoFactory;
import org.deckfour.xes.info.impl.XLogInfoImpl;
import org.deckfour.xes.model.XElement;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.deckfour.xes.model.impl.XLogImpl;
import org.deckfour.xes.model.impl.XTraceImpl;
import org.deckfour.xes.out.XSerializer;
import org.deckfour.xes.out.XesXmlGZIPSerializer;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.models.graphbased.directed.petrinet.Petrinet;
import org.ralvovik.models.graphbased.directed.petrinet.PetrinetNode;
import org.ralvovik.models.graphbased.directed.petrinet.elements.Transition;
import org.ralvovik.plugins.conformance.LTLCheck;
import org.ralvovik.plugins.log.XLogHelper;
import org.ralvovik.plugins.log.abstraction.ui.EventMappingUI;
import org.ralvovik.plugins.ui.TimedProgress;

/**
 * The indices in each variant's requiredParameterLabels point into parameterLabels; index 1 and
 * index 3 both take an EventsToActivitiesMapping.
 */
@Plugin(name = "Event Mapping", parameterLabels = { "Input Log", "Event Mapping", "Petri net", "Event mapping" }, returnLabels = { "Mapped/Filtered Log" }, returnTypes = { XLog.class }, userAccessible = true, help = "Map events to activities")
public class EventMappingPlugin {


	@PluginVariant(variantLabel = "Event Mapping", requiredParameterLabels = { 0, 1 })
	@UITopiaVariant(affiliation = "Example University", author = "Jane Doe", email = "jane.doe@mail.example")
	public static XLog eventMappingString(UIPluginContext context, XLog log, EventsToActivitiesMapping mapping) {
		// Non-interactive path: there is no net, so the activities come from the mapping itself,
		// and no events are removed and nothing is saved to disk.
		return eventMapping(context, log, mapping, null, false, false);
	}

	@PluginVariant(variantLabel = "Event Mapping", requiredParameterLabels = { 0, 2 })
	@UITopiaVariant(affiliation = "Example University", author = "Jane Doe", email = "jane.doe@mail.example")
	public static XLog eventMappingString(UIPluginContext context, XLog log, Petrinet net) {
		// Starts the net-only variant from an empty mapping and reuses the interactive variant, so
		// the dialog has to supply every mapping.
		EventsToActivitiesMapping mapping = new EventsToActivitiesMapping();
		return eventMappingString(context, log, net, mapping);

	}

	@PluginVariant(variantLabel = "Event Mapping", requiredParameterLabels = { 0, 2, 3 })
	@UITopiaVariant(affiliation = "Example University", author = "Jane Doe", email = "jane.doe@mail.example")
	public static XLog eventMappingString(UIPluginContext context, XLog log, Petrinet net,
			EventsToActivitiesMapping mapping) {

		// The dialog's choices mix activity strings and Transition objects, plus the remove-task
		// marker that simpleMapping treats as "delete this event"; the set drops duplicate
		// entries.
		HashSet<Object> activityNames = new HashSet<Object>();
		activityNames.addAll(mapping.getActivities());
		activityNames.addAll(net.getTransitions());
		activityNames.add("###REMOVE_TASK###");

		XLogInfo logInfo = XLogInfoFactory.createLogInfo(log);
		// Event names come from the name classifier in sorted order, so the dialog lists each
		// event class once.
		Object eventNames[] = XLogHelper.extractEventClassesSorted(log, XLogInfoImpl.NAME_CLASSIFIER);
		EventMappingUI ui = new EventMappingUI(activityNames.toArray(), eventNames,
				logInfo.getEventAttributeInfo().getAttributeKeys());

		// Only an explicit cancel stops the plugin; the same mapping object that was passed to the
		// dialog is then handed to eventMapping.
		if (ui.getMapping(context, mapping) != TaskListener.InteractionResult.CANCEL) {
			// showConfirmDialog returns 0 for YES_OPTION, so "No" or closing the dialog both count
			// as false.
			boolean removeUnmappedEvents = 0 == JOptionPane.showConfirmDialog(null,
					"Do you want to remove unmapped events?", "Remove unmapped events", JOptionPane.YES_NO_OPTION);

			boolean saveLogToDisk = 0 == JOptionPane.showConfirmDialog(null, "Do you want to save the log to disk?",
					"Save log to disk", JOptionPane.YES_NO_OPTION);

			return eventMapping(context, log, mapping, net, removeUnmappedEvents, saveLogToDisk);
		}
		// cancel returns null, so a cancelled run yields no log.
		return cancel(context, "Plugin cancelled by user.");
	}

	public static XLog eventMapping(UIPluginContext context, XLog log, EventsToActivitiesMapping mappingList,
			Petrinet petrinet, boolean removeUnmappedEvents, boolean saveMappedLogToDisk) {
		List<Long> caseTimes = new ArrayList<Long>();

		long timer = System.currentTimeMillis();

		// The progress bar is sized to the trace count, but it is incremented once after attribute
		// propagation and once per trace, so it can reach log.size() + 1.
		context.getProgress().setMinimum(0);
		context.getProgress().setMaximum(log.size());

		XLog newLog;
		if (removeUnmappedEvents) {
			context.getProgress().setCaption("Remove unmapped events");
			context.getProgress().setIndeterminate(false);
			// Removes events from a clone, so the caller's log stays as it was.
			newLog = removeUnmappedEvents((XLog) log.clone(), mappingList);
		} else {
			newLog = (XLog) log.clone();
		}

		// These names are used only by the closest-activity lookup: net transition labels when a
		// net is given, otherwise the mapping's activities.
		Set<String> activities = new HashSet<String>();
		if (petrinet != null) {
			// get transitions
			Iterator<Transition> iterator = petrinet.getTransitions().iterator();
			while (iterator.hasNext()) {
				PetrinetNode pnNode = iterator.next();
				activities.add(pnNode.getLabel());
			}
		} else {
			activities.addAll(mappingList.getActivities());
		}

		// check for activity classifier in the log
		XLogHelper.checkForActivityClassifier(newLog);

		// propagate global attribute values to the events of each trace
		if (mappingList.getGlobalAttributeDefinitions().size() > 0) {
			// Each trace starts with reset global values, so captured values do not carry over
			// between traces. For every event, a definition whose event name matches captures that
			// event's attribute, and then every definition is written onto the event. For example,
			// if "amount" is captured from "Create", events before Create get the reset value, and
			// Create and all later events get its amount.
			for (XTrace xTrace : newLog) {
				mappingList.getGlobalAttributeDefinitions().resetValues();
				for (XEvent xEvent : xTrace) {
					for (GlobalAttribute globalAttribute : mappingList.getGlobalAttributeDefinitions()) {
						if (globalAttribute.getEventName().equals(XConceptExtension.instance().extractName(xEvent))) {
							globalAttribute.setValue(XLogHelper.getAttribute(xEvent, globalAttribute.getAttributeName()));
						}
						xEvent.getAttributes().put(
								globalAttribute.getGlobalAttributeName(),
								new XAttributeLiteralImpl(globalAttribute.getGlobalAttributeName(), globalAttribute.getValue()));
					}
				}
			}
		}

		context.getProgress().inc();
		context.getProgress().setCaption("Map events");
		TimedProgress progress = new TimedProgress(log.size());
		// Counts only the traces that are kept. Removed traces are deleted through the iterator,
		// so the list shrinks and traceIndex stays at the current trace's position. For example,
		// if trace 0 is removed, the former trace 1 is stored at index 0.
		int traceIndex = 0;
		Iterator<XTrace> traceIter = newLog.iterator();
		while (traceIter.hasNext()) {
			long startCase = System.currentTimeMillis();
			progress.startStep();
			XTrace xTrace = traceIter.next();
			context.log("Trace: " + traceIndex + " Case: " + xTrace.getAttributes().get("concept:name") + " #Events: "
					+ xTrace.size());
			System.out.println("Trace: " + traceIndex + " Case: " + xTrace.getAttributes().get("concept:name")
					+ " #Events: " + xTrace.size());
			Iterator<EventMapping> mappingIter = mappingList.iterator();
			boolean removeTrace = false;
			// Mappings run in list order, and each one works on the trace as changed by the ones
			// before it, so a later mapping sees names assigned by an earlier one; a null result
			// stops the loop for this trace.
			while (mappingIter.hasNext() && !removeTrace) {
				EventMapping eventMapping = mappingIter.next();
				int type = eventMapping.getType();
				// Types 0 and 1 take the same path, type 2 adds LTL context conditions, and any
				// other type leaves the trace unchanged.
				switch (type) {
				case 0:
					xTrace = simpleMapping(eventMapping, xTrace, mappingList, activities);
					break;
				case 1:
					xTrace = simpleMapping(eventMapping, xTrace, mappingList, activities);
					break;
				case 2:
					xTrace = complexMapping(eventMapping, xTrace, log);
					break;
				default:
					break;
				}
				if (xTrace == null) {
					removeTrace = true;
				}
			}
			if (xTrace != null) {
				// Writes the trace returned by the mapping steps back at its current position in
				// the copied log.
				newLog.set(traceIndex, xTrace);
				traceIndex++;
			} else {
				traceIter.remove();
			}
			// Wall-clock time per trace, printed after the summary as a semicolon-separated list.
			caseTimes.add(System.currentTimeMillis() - startCase);
			context.getProgress().inc();
			progress.inc(context);
		}

		timer = System.currentTimeMillis() - timer;

		// write out usage log
		FileOutputStream usageStream = null;
		PrintWriter usageOut = null;

		try {
			// The path is relative to the working directory, and ./out is created when missing; if
			// the file cannot be opened, the error is printed and the mapping result is still
			// returned.
			new File("./out").mkdirs();
			usageStream = new FileOutputStream(new File("./out/mappingUsage.csv"));
			usageOut = new PrintWriter(usageStream);
			Iterator<EventMapping> mappingIter = mappingList.iterator();
			// Writes one semicolon-separated row per event and activity pair of each mapping; the
			// event's transaction is used when present, otherwise the activity's.
			usageOut.println("Mapping ID;Activity;Transition;Event;#PIs used in;Description;Usage per PI");
			while (mappingIter.hasNext()) {
				EventMapping eventMapping = mappingIter.next();
				for (MapObject event : eventMapping.getEvents()) {
					for (MapObject activity : eventMapping.getActivities()) {
						String transaction = event.getTransaction();
						if (transaction == null) {
							transaction = activity.getTransaction();
						}
						usageOut.println(eventMapping.getId() + ";" + activity.getName() + ";" + transaction + ";"
								+ event + ";" + eventMapping.getNumberOfPIs(event.getName()) + ";"
								+ eventMapping.getDescription() + ";" + eventMapping.getUsageOnPIs(event.getName()));
					}
				}
			}

		} catch (FileNotFoundException e1) {
			// File errors are only printed, so a failed usage report never prevents the mapped log
			// from being returned.
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			try {
				// Both the writer and the underlying stream are closed, and each one is checked
				// for null, because either open may have failed.
				if (usageOut != null) {
					usageOut.close();
				}
				if (usageStream != null) {
					usageStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		System.out.println("Duration for all " + newLog.size() + " cases: " + timer + " ms");
		// Divides the total time by the number of traces that remain and prints 0 when every trace
		// was removed or the log is empty, which avoids division by zero.
		System.out.println("Average duration per case: " + (newLog.size() > 0 ? timer / newLog.size() : 0) + " ms");
		System.out.println("Single case execution times:");
		Iterator<Long> timerIter = caseTimes.iterator();
		while (timerIter.hasNext()) {
			Long time = timerIter.next();
			System.out.print(time + "ms;");
		}
		if (saveMappedLogToDisk) {
			try {
				// Relies on the ./out directory created by mkdirs for the usage report and writes
				// the mapped log as gzipped XES.
				File file = new File("./out/mappedLog.xes.gz");
				System.out.println("Writing log to " + file.getAbsolutePath());
				FileOutputStream out = new FileOutputStream(file);
				XSerializer logSerializer = new XesXmlGZIPSerializer();
				logSerializer.serialize(newLog, out);
				out.close();
				System.out.println("File is written");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println("Returning log...");
		return newLog;
	}

	// Renames matching events in place and returns the same trace, or null when a remove-trace
	// mapping matches. The first activity renames the event itself, and each further activity
	// inserts a copy of the original event right after it, advancing i so the copies are not
	// scanned again. For example, mapping A to X and Y at i = 2 gives X at 2 and Y at 3, and the
	// scan resumes at 4.
	private static XTrace simpleMapping(EventMapping eventMapping, XTrace xTrace,
			EventsToActivitiesMapping evMappings, Set<String> activities) {
		XEvent curEvent = null;
		XEvent next = null;

		for (int i = 0; i < xTrace.size(); i++) {
			if (next == null) {
				curEvent = xTrace.get(i);
			} else {
				curEvent = next;
			}
			// next is read before the trace changes. After a removal (i-- then i++) or after
			// insertions (i advanced past the copies), the event it holds is the one at position i
			// on the following pass.
			if (i + 1 < xTrace.size()) {
				next = xTrace.get(i + 1);
			} else {
				next = null;
			}
			String curEventName = XConceptExtension.instance().extractName(curEvent);
			if (eventMapping.containsEvent(curEventName)) {
				if (checkMetaDataConditions(curEvent, xTrace, eventMapping)) {
					if (eventMapping.containsActivity("###REMOVE_TASK###")) {
						// Stepping i back keeps the event that moves into slot i from being
						// skipped.
						xTrace.remove(i);
						i--;
					} else if (eventMapping.containsActivity("###REMOVE_TRACE###")) {
						return null;
					} else {
						XEvent original = (XEvent) curEvent.clone();
						for (int j = 0; j < eventMapping.getActivities().size(); j++) {
							MapObject activity = eventMapping.getActivities().get(j);
							XEvent newEvent = null;
							if (j == 0) {
								newEvent = curEvent;
							} else {
								newEvent = (XEvent) original.clone();
							}
							// If no known activity lies on either side, the event or its copy
							// keeps its old name, but it is still placed in the trace.
							if (activity.getName().equalsIgnoreCase("###CLOSEST_ACTIVITY###")) {
								XEvent closest = findClosestEvent(curEvent, xTrace, i, activities);
								if (closest != null) {
									mapEvent(newEvent, XConceptExtension.instance().extractName(closest),
											activity.getTransaction(), eventMapping.getId());
								}
							} else {
								// insert the mapping correctly into the log
								mapEvent(newEvent, activity.getName(), activity.getTransaction(), eventMapping.getId());
							}
							if (j > 0) {
								i++;
								xTrace.add(i, newEvent);
							} else {
								xTrace.set(i, newEvent);
							}
						}
					}
					// Usage is counted under the event's name before mapping and the trace's
					// concept:name attribute, which the trace is expected to have.
					eventMapping.increaseUsage(curEventName,
							xTrace.getAttributes().get("concept:name").toString());
				}
			}
		}
		return xTrace;
	}

	// Searches backward and forward from index for the nearest event whose name is one of the
	// known activities and compares the time gaps. On equal distance the earlier event wins; with
	// none on either side there is no closest event.
	private static XEvent findClosestEvent(XEvent curEvent, XTrace xTrace, int index, Set<String> activities) {
		// Distances are absolute millisecond gaps between timestamps, so the current event and any
		// matched neighbour need a time:timestamp.
		XEvent closest = null;
		long distanceToPrevious = Long.MAX_VALUE;
		long distanceToNext = Long.MAX_VALUE;
		// look through previous events
		int nextIndex = index + 1;
		int previousIndex = index - 1;
		XEvent previousEvent = null;
		while (previousIndex >= 0) {
			if (previousIndex >= 0) {
				previousEvent = xTrace.get(previousIndex);
				if (activities.contains(XConceptExtension.instance().extractName(previousEvent))) {
					distanceToPrevious = Math
							.abs(XTimeExtension.instance().extractTimestamp(curEvent).getTime()
									- XTimeExtension.instance().extractTimestamp(previousEvent).getTime());
					break;
				}
				previousIndex--;
			}
		}

		XEvent nextEvent = null;
		while (nextIndex < xTrace.size()) {
			if (nextIndex < xTrace.size()) {
				nextEvent = xTrace.get(nextIndex);
				if (activities.contains(XConceptExtension.instance().extractName(nextEvent))) {
					distanceToNext = Math.abs(XTimeExtension.instance().extractTimestamp(curEvent).getTime()
							- XTimeExtension.instance().extractTimestamp(nextEvent).getTime());

					break;
				}
				nextIndex++;
			}
		}

		// For example, with gaps of 5 min to the previous match and 3 min to the next, the next
		// event is chosen; 5 and 5 gives the previous one; with no previous match,
		// distanceToPrevious stays at MAX_VALUE and only a found next event can win.
		if (distanceToNext < distanceToPrevious) {
			closest = nextEvent;
		} else if (distanceToPrevious < Long.MAX_VALUE) {
			closest = previousEvent;
		}

		return closest;
	}

	// Every condition must hold, and an empty condition list passes. A "trace." prefix reads the
	// attribute from the trace instead of the event, so "trace.region" becomes "region" on the
	// trace. Values are read as literal attributes.
	private static boolean checkMetaDataConditions(XEvent xEvent, XTrace xTrace, EventMapping eventMapping) {
		for (MetaDataCondition metaDataCondition : eventMapping.getMetaDataConditions()) {
			XElement xe = null;
			String attributeKey = null;
			if (metaDataCondition.getName().startsWith("trace.")) {
				xe = xTrace;
				attributeKey = metaDataCondition.getName().substring(6);
			} else {
				xe = xEvent;
				attributeKey = metaDataCondition.getName();
			}
			// A missing attribute fails even the negated types 4 to 7, so "does not equal" also
			// needs the attribute to exist.
			if (xe.getAttributes().get(attributeKey) == null) {
				return false;
			} else {
				// 0-3: equals, contains, starts with, ends with; 4-7: their negations
				switch (metaDataCondition.getType()) {
				case 0:
					String eventValue = ((XAttributeLiteralImpl) xe.getAttributes().get(attributeKey)).getValue();
					if (!eventValue.equals(metaDataCondition.getValue())) {
						return false;
					}
					break;
				case 1:
					if (!((XAttributeLiteralImpl) xe.getAttributes().get(attributeKey)).getValue().contains(
							metaDataCondition.getValue())) {
						return false;
					}
					break;
				case 2:
					if (!((XAttributeLiteralImpl) xe.getAttributes().get(attributeKey)).getValue().startsWith(
							metaDataCondition.getValue())) {
						return false;
					}
					break;
				case 3:
					if (!((XAttributeLiteralImpl) xe.getAttributes().get(attributeKey)).getValue().endsWith(
							metaDataCondition.getValue())) {
						return false;
					}
					break;
				case 4:
					if (((XAttributeLiteralImpl) xe.getAttributes().get(attributeKey)).getValue().equals(
							metaDataCondition.getValue())) {
						return false;
					}
					break;
				case 5:
					if (((XAttributeLiteralImpl) xe.getAttributes().get(attributeKey)).getValue().contains(
							metaDataCondition.getValue())) {
						return false;
					}
					break;
				case 6:
					if (((XAttributeLiteralImpl) xe.getAttributes().get(attributeKey)).getValue().startsWith(
							metaDataCondition.getValue())) {
						return false;
					}
					break;
				case 7:
					if (((XAttributeLiteralImpl) xe.getAttributes().get(attributeKey)).getValue().endsWith(
							metaDataCondition.getValue())) {
						return false;
					}
					break;
				// Unknown condition types impose nothing.
				default:
					break;
				}
			}
		}
		return true;
	}

	// Works like simpleMapping without removal or closest-activity handling, but a rename also
	// needs the LTL context conditions to hold. As the scan moves on, tail loses one leading event
	// per step and impl collects the events already passed. Each is wrapped in a one-trace log, so
	// before any insertion step i checks events 0..i-1 as the head and i+1..end as the tail.
	private static XTrace complexMapping(EventMapping eventMapping, XTrace xTrace, XLog log) {
		XLog tempLogTail = null;
		XLog tempLogHead = null;
		XEvent curEvent = null;
		XTrace tail = null;
		XTraceImpl impl;
		tail = (XTrace) xTrace.clone();
		// The head trace starts empty but carries the cloned trace's attributes.
		impl = new XTraceImpl(tail.getAttributes());
		for (int i = 0; i < xTrace.size(); i++) {
			curEvent = xTrace.get(i);
			tail.remove(0);
			String curEventName = ((XAttributeLiteralImpl) curEvent.getAttributes().get("concept:name")).getValue();

			tempLogTail = new XLogImpl(log.getAttributes());
			tempLogTail.add(tail);

			tempLogHead = new XLogImpl(log.getAttributes());
			tempLogHead.add(impl);
			if (eventMapping.containsEvent(curEventName)) {
				if (checkMetaDataConditions(curEvent, xTrace, eventMapping)) {
					if (checkContextConditions(eventMapping, tempLogHead, tempLogTail)) {
						XEvent original = (XEvent) curEvent.clone();
						for (int j = 0; j < eventMapping.getActivities().size(); j++) {
							MapObject activity = eventMapping.getActivities().get(j);
							XEvent newEvent = null;
							if (j == 0) {
								newEvent = curEvent;
							} else {
								newEvent = (XEvent) original.clone();
							}
							// insert the mapping correctly into the log
							mapEvent(newEvent, activity.getName(), activity.getTransaction(), eventMapping.getId());
							if (j > 0) {
								i++;
								xTrace.add(i, newEvent);
							} else {
								xTrace.set(i, newEvent);
							}
						}
						eventMapping.increaseUsage(curEventName,
								xTrace.getAttributes().get("concept:name").toString());
					}
				}
			}
			((XTrace) impl).add(curEvent);
		}
		return xTrace;
	}

	// The name before the rename is kept in "source", so an event mapped twice, A to X to Y, ends
	// with source X; the mappingId attribute is added only when an id is given.
	private static void mapEvent(XEvent newEvent, String name, String transition, String mappingId) {
		// set source
		newEvent.getAttributes().put("source",
				new XAttributeLiteralImpl("source", XConceptExtension.instance().extractName(newEvent)));
		XConceptExtension.instance().assignName(newEvent, name);
		XLifecycleExtension.instance().assignTransition(newEvent, transition);
		if (mappingId != null) {
			newEvent.getAttributes().put("mappingId", new XAttributeLiteralImpl("mappingId", mappingId));
		}
	}

	// Every context condition must pass. BeforeEvent is checked against the head log and
	// AfterEvent against the tail log, and any other position imposes nothing; an exception counts
	// as a failure, so the event is left unmapped.
	private static boolean checkContextConditions(EventMapping eventMapping, XLog head, XLog tail) {
		for (EventContextCondition contextCondition : eventMapping.getContextConditions()) {
			try {
				if (contextCondition.getRelativePosition().equalsIgnoreCase("BeforeEvent")) {
					if (!LTLCheck.checkLTL(contextCondition.getLtlParser(), head)) {
						return false;
					}
				}
				if (contextCondition.getRelativePosition().equalsIgnoreCase("AfterEvent")) {
					if (!LTLCheck.checkLTL(contextCondition.getLtlParser(), tail)) {
						return false;
					}
				}
			} catch (Exception e) {
				System.out.println("Error while checking context condition " + eventMapping.getId() + ": "
						+ contextCondition.getLtlFormula() + " ...mapping skipped");
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	// Changes the given log in place; eventMapping passes it a clone. Events whose name occurs in
	// no mapping are removed through the iterator, and traces that end up empty are kept.
	private static XLog removeUnmappedEvents(XLog log, List<EventMapping> mappingList) {
		XLog cleanedLog = log;
		Iterator<EventMapping> mappingIter = mappingList.iterator();
		HashSet<String> mappedEvents = new HashSet<String>();
		HashSet<String> unmappedEvents = new HashSet<String>();

		while (mappingIter.hasNext()) {
			EventMapping eventMapping = mappingIter.next();
			mappedEvents.addAll(eventMapping.getEventNames());
		}

		Iterator<XTrace> traceIter = cleanedLog.iterator();
		while (traceIter.hasNext()) {
			XTrace xTrace = traceIter.next();
			Iterator<XEvent> eventIter = xTrace.iterator();
			while (eventIter.hasNext()) {
				XEvent curEvent = eventIter.next();

				if (!mappedEvents.contains(XConceptExtension.instance().extractName(curEvent))) {
					unmappedEvents.add(XConceptExtension.instance().extractName(curEvent));
					eventIter.remove();
				}
			}
		}
		System.out.println("Removed unmapped events: " + unmappedEvents.toString());
		return cleanedLog;
	}

	// Collects each quoted name after an "activity" token. For example, activity == "A" /\
	// activity == "B" yields {A, B}: indexOf finds "activity", the text between the next two
	// quotes is taken, and the search continues after the closing quote. A null formula gives an
	// empty set.
	public static HashSet<String> extractActivitiesFromLTL(String ltlString) {
		HashSet<String> activities = new HashSet<String>();

		if (ltlString == null) {
			return activities;
		}

		int startChar = 0;
		int endChar = 0;
		while (startChar >= 0) {
			startChar = ltlString.indexOf("activity", startChar);
			if (startChar < 0) {
				break;
			}
			startChar = ltlString.indexOf("\"", startChar) + 1;
			endChar = ltlString.indexOf("\"", startChar);

			activities.add(ltlString.substring(startChar, endChar));
			startChar = endChar + 1;
		}

		return activities;
	}

	// Logs the message, cancels the first future result and returns null, so a variant can return
	// the call directly.
	protected static XLog cancel(PluginContext context, String message) {
		System.out.println("[Event2ActivityMapping]: " + message);
		context.log(message);
		context.getFutureResult(0).cancel(true);
		return null;
	}

	// Returns the id that mapEvent stored, or an empty string for an event that was never mapped
	// with an id.
	public String getMappingId(XEvent xEvent) {
		XAttributeLiteralImpl mappingId = (XAttributeLiteralImpl) xEvent.getAttributes().get("mappingId");
		if (mappingId == null)
			return "";
		return mappingId.getValue();
	}

}
