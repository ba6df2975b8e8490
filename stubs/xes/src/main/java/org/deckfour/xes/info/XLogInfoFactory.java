// Stands in for the XES event-log library: creates log summaries.
package org.deckfour.xes.info;

import org.deckfour.xes.info.impl.XLogInfoImpl;
import org.deckfour.xes.model.XLog;

public class XLogInfoFactory {

	public static XLogInfo createLogInfo(XLog log) {
		return XLogInfoImpl.create(log);
	}
}
