package org.ralvovik.plugins.log;

import java.util.Set;
import java.util.TreeSet;

import org.deckfour.xes.classification.XEventClassifier;
import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.info.impl.XLogInfoImpl;
import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;

/**
 * Small helpers for reading event logs.
 */
public class XLogHelper {

	/**
	 * The distinct event classes of the log, sorted.
	 */
	public static Object[] extractEventClassesSorted(XLog log, XEventClassifier classifier) {
		return extractEventClasses(log, classifier).toArray();
	}

	public static Set<String> extractEventClasses(XLog log, XEventClassifier classifier) {
		Set<String> classes = new TreeSet<String>();
		for (XTrace trace : log) {
			for (XEvent event : trace) {
				classes.add(classifier.getClassIdentity(event));
			}
		}
		return classes;
	}

	/**
	 * Gives the log the activity (event name) classifier if it has no classifier.
	 */
	public static void checkForActivityClassifier(XLog log) {
		if (log.getClassifiers().isEmpty()) {
			log.getClassifiers().add(XLogInfoImpl.NAME_CLASSIFIER);
		}
	}

	/**
	 * The attribute's value as text, or "" when the event does not have it.
	 */
	public static String getAttribute(XEvent event, String key) {
		XAttribute attribute = event.getAttributes().get(key);
		return attribute == null ? "" : attribute.toString();
	}

	/**
	 * The event names of the trace, joined with ";".
	 */
	public static String traceToString(XTrace trace) {
		StringBuilder text = new StringBuilder();
		for (XEvent event : trace) {
			text.append(XConceptExtension.instance().extractName(event)).append(';');
		}
		return text.toString();
	}

	/**
	 * The first trace with this name, or null.
	 */
	public static XTrace findTraceByName(XLog log, String name) {
		for (XTrace trace : log) {
			if (name.equals(XConceptExtension.instance().extractName(trace))) {
				return trace;
			}
		}
		return null;
	}
}
