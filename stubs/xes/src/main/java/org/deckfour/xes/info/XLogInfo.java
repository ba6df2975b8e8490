// Stands in for the XES event-log library: summary of a log.
package org.deckfour.xes.info;

public interface XLogInfo {

	/** The attributes of all events of the log. */
	XAttributeInfo getEventAttributeInfo();
}
