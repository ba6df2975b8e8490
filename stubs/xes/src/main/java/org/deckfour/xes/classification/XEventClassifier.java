// Stands in for the XES event-log library: sorts events into classes.
package org.deckfour.xes.classification;

import org.deckfour.xes.model.XEvent;

public interface XEventClassifier {

	/** The class of the event, as text. */
	String getClassIdentity(XEvent event);
}
