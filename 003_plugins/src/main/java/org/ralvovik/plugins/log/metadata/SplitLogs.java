/*
 * Holds the sublogs made by splitting one log on an attribute, as a map from attribute value to
 * sublog. It also keeps the log name and the attribute name so it can describe itself.
 */
package org.ralvovik.plugins.log.metadata;

import java.util.HashMap;
import java.util.Map;

import org.deckfour.xes.model.XLog;

/**
 * The parts of a log split by the values of one attribute, keyed by value.
 */
public class SplitLogs extends HashMap<String, XLog> {

	private static final long serialVersionUID = -6296436019218393530L;

	protected String logName;
	protected String attributeName;

	public SplitLogs(String logName, String attributeName) {
		this.logName = logName;
		this.attributeName = attributeName;
	}

	/**
	 * Prints a header line and then one line per entry with the quoted key and the trace count,
	 * for example "orders split by region:" followed by "  'north': 3 traces". Entries come out in
	 * HashMap iteration order, not insertion order.
	 */
	public String toString() {
		StringBuilder text = new StringBuilder(logName + " split by " + attributeName + ":");
		for (Map.Entry<String, XLog> entry : entrySet()) {
			text.append("\n  '").append(entry.getKey()).append("': ").append(entry.getValue().size()).append(" traces");
		}
		return text.toString();
	}
}
