/*
 * Builds event logs in memory with the default OpenXES factory, naming the log and every event
 * through the concept extension. Each trace string becomes one trace, with its events in the given
 * order.
 */
package org.ralvovik.plugins.transitionsystem;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;

/**
 * Builds small logs for the tests: one string per trace, events separated by ',', and event
 * attributes after '|' as key=value, e.g. "receive order, check credit|creditApproved=true".
 */
public class Logs {

	public static XLog log(String name, String... traces) {
		XFactory factory = XFactoryRegistry.instance().currentDefault();
		XLog log = factory.createLog(factory.createAttributeMap());
		XConceptExtension.instance().assignName(log, name);
		for (String text : traces) {
			XTrace trace = factory.createTrace(factory.createAttributeMap());
			for (String event : text.split(",")) {
				// Trimming keeps the spaces after commas out of names, and '|' is escaped because
				// split takes a regular expression; "check stock|level=low" gives event check
				// stock with attribute level = "low".
				String[] parts = event.trim().split("\\|");
				XEvent e = factory.createEvent(factory.createAttributeMap());
				XConceptExtension.instance().assignName(e, parts[0]);
				for (int i = 1; i < parts.length; i++) {
					// A pair without '=' makes kv[1] throw an ArrayIndexOutOfBoundsException, and
					// for "k=v=w" only v is kept.
					String[] kv = parts[i].split("=");
					e.getAttributes().put(kv[0], new XAttributeLiteralImpl(kv[0], kv[1]));
				}
				trace.add(e);
			}
			log.add(trace);
		}
		return log;
	}
}
