package org.ralvovik.plugins.conformance;

import java.util.ArrayList;
import java.util.List;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;

/**
 * Checks LTL formulas on event logs.
 */
public class LTLCheck {

	/**
	 * True if the formula holds at the first position of every trace of the log.
	 */
	public static boolean checkLTL(LTLFormula formula, XLog log) throws Exception {
		for (XTrace trace : log) {
			List<String> names = new ArrayList<String>();
			for (XEvent event : trace) {
				names.add(XConceptExtension.instance().extractName(event));
			}
			if (!formula.holds(names, 0)) {
				return false;
			}
		}
		return true;
	}
}
