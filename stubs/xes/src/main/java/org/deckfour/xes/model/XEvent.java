// Stands in for the XES event-log library: an event.
package org.deckfour.xes.model;

public interface XEvent extends XElement {
}
