// Stands in for the XES event-log library: a trace (case), a list of events.
package org.deckfour.xes.model;

import java.util.List;

public interface XTrace extends XElement, List<XEvent> {
}
