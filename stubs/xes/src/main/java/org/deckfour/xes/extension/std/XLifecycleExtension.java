// Stands in for the XES event-log library: the standard "lifecycle" extension (transitions).
package org.deckfour.xes.extension.std;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;

public class XLifecycleExtension {

	public static final String KEY_TRANSITION = "lifecycle:transition";

	private static final XLifecycleExtension INSTANCE = new XLifecycleExtension();

	public static XLifecycleExtension instance() {
		return INSTANCE;
	}

	public void assignTransition(XEvent event, String transition) {
		event.getAttributes().put(KEY_TRANSITION, new XAttributeLiteralImpl(KEY_TRANSITION, transition));
	}
}
