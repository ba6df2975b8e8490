/*
 * Gives a log's traces as a list by returning the XLog itself, which is a list of traces; no
 * instances can be made.
 */
package org.ralvovik.plugins.transitionsystem.miner.util;

import java.util.List;

import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;

public class TSMinerLog {

	private TSMinerLog() {
	}

	public static List<XTrace> getTraces(XLog log) {
		return log;
	}
}
