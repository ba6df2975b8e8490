// Stands in for the XES event-log library: the standard "org" extension (resources).
package org.deckfour.xes.extension.std;

import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XEvent;

public class XOrganizationalExtension {

	public static final String KEY_RESOURCE = "org:resource";

	private static final XOrganizationalExtension INSTANCE = new XOrganizationalExtension();

	public static XOrganizationalExtension instance() {
		return INSTANCE;
	}

	/** The resource, or null when the event has none. */
	public String extractResource(XEvent event) {
		XAttribute resource = event.getAttributes().get(KEY_RESOURCE);
		return resource == null ? null : resource.toString();
	}
}
