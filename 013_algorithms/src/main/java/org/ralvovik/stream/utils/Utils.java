package org.ralvovik.stream.utils;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;

/**
 * Reads the names that the online miners key their data on.
 */
public class Utils {

	/**
	 * The event's concept:name, or null when it has none.
	 */
	public static String getActivityName(XEvent event) {
		return XConceptExtension.instance().extractName(event);
	}

	/**
	 * The trace's concept:name, which names the case, or null when it has none.
	 */
	public static String getCaseID(XTrace trace) {
		return XConceptExtension.instance().extractName(trace);
	}
}
