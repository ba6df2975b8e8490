package org.ralvovik.plugins.simplelogoperations;

import java.util.Date;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.extension.std.XTimeExtension;
import org.deckfour.xes.model.XAttributable;
import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XAttributeContinuous;
import org.deckfour.xes.model.XAttributeDiscrete;
import org.deckfour.xes.model.XAttributeLiteral;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;

/**
 * Reads the standard attributes of PPM logs. Missing values give "" rather than null, since callers
 * compare and upper-case the results directly.
 */
public final class XLogFunctions {

	private XLogFunctions() {
	}

	/**
	 * The concept:name of an event (the operation) or of a trace (in a chart log, the element id).
	 */
	public static String getName(XAttributable element) {
		String name = XConceptExtension.instance().extractName(element);
		return name == null ? "" : name;
	}

	/**
	 * The case id of a trace, which is its concept:name.
	 */
	public static String getID(XTrace trace) {
		return getName(trace);
	}

	public static Date getTime(XEvent event) {
		return XTimeExtension.instance().extractTimestamp(event);
	}

	public static String getStringValue(XAttribute attribute) {
		if (attribute == null) {
			return "";
		}
		if (attribute instanceof XAttributeLiteral) {
			return ((XAttributeLiteral) attribute).getValue();
		}
		return attribute.toString();
	}

	/**
	 * Positions may be stored as int, float or string attributes.
	 */
	public static long getLongValue(XAttribute attribute) {
		if (attribute instanceof XAttributeDiscrete) {
			return ((XAttributeDiscrete) attribute).getValue();
		}
		if (attribute instanceof XAttributeContinuous) {
			return (long) ((XAttributeContinuous) attribute).getValue();
		}
		return (long) Double.parseDouble(getStringValue(attribute).trim());
	}
}
