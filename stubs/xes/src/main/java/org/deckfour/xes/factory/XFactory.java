// Stands in for the XES event-log library: creates log elements. The given maps are used as they are, not copied.
package org.deckfour.xes.factory;

import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;

public interface XFactory {

	XLog createLog(XAttributeMap attributes);

	XTrace createTrace(XAttributeMap attributes);

	XEvent createEvent(XAttributeMap attributes);

	XAttributeMap createAttributeMap();
}
