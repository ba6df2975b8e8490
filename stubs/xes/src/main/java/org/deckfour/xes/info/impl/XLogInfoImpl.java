// Stands in for the XES event-log library: summary of a log, built in one pass over its events.
package org.deckfour.xes.info.impl;

import org.deckfour.xes.classification.XEventClassifier;
import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.info.XAttributeInfo;
import org.deckfour.xes.info.XLogInfo;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;

public class XLogInfoImpl implements XLogInfo {

	/** Classifies events by their concept:name. */
	public static final XEventClassifier NAME_CLASSIFIER = new XEventClassifier() {
		public String getClassIdentity(XEvent event) {
			return XConceptExtension.instance().extractName(event);
		}
	};

	private final XAttributeInfoImpl eventAttributeInfo = new XAttributeInfoImpl();

	public static XLogInfo create(XLog log) {
		XLogInfoImpl info = new XLogInfoImpl();
		for (XTrace trace : log) {
			for (XEvent event : trace) {
				info.eventAttributeInfo.register(event.getAttributes());
			}
		}
		return info;
	}

	public XAttributeInfo getEventAttributeInfo() {
		return eventAttributeInfo;
	}
}
