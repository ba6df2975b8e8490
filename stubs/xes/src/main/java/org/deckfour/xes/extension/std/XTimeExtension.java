// Stands in for the XES event-log library: the standard "time" extension (timestamps).
package org.deckfour.xes.extension.std;

import java.util.Date;

import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XAttributeTimestamp;
import org.deckfour.xes.model.XEvent;

public class XTimeExtension {

	public static final String KEY_TIMESTAMP = "time:timestamp";

	private static final XTimeExtension INSTANCE = new XTimeExtension();

	public static XTimeExtension instance() {
		return INSTANCE;
	}

	/** The timestamp, or null when the event has no date under the key. */
	public Date extractTimestamp(XEvent event) {
		XAttribute timestamp = event.getAttributes().get(KEY_TIMESTAMP);
		return timestamp instanceof XAttributeTimestamp ? ((XAttributeTimestamp) timestamp).getValue() : null;
	}
}
