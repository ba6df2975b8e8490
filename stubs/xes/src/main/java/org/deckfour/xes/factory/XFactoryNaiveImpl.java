// Stands in for the XES event-log library: creates the in-memory log elements.
package org.deckfour.xes.factory;

import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeMapImpl;
import org.deckfour.xes.model.impl.XEventImpl;
import org.deckfour.xes.model.impl.XLogImpl;
import org.deckfour.xes.model.impl.XTraceImpl;

/**
 * Unlike the OpenXES factory, which also creates attributes of each type, this one creates only
 * logs, traces, events and attribute maps.
 */
public class XFactoryNaiveImpl implements XFactory {

	public XLog createLog(XAttributeMap attributes) {
		return new XLogImpl(attributes);
	}

	public XTrace createTrace(XAttributeMap attributes) {
		return new XTraceImpl(attributes);
	}

	public XEvent createEvent(XAttributeMap attributes) {
		return new XEventImpl(attributes);
	}

	public XAttributeMap createAttributeMap() {
		return new XAttributeMapImpl();
	}
}
