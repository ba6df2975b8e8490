// Stands in for the XES event-log library: the standard "concept" extension (names).
package org.deckfour.xes.extension.std;

import org.deckfour.xes.model.XAttributable;
import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;

public class XConceptExtension {

	public static final String KEY_NAME = "concept:name";

	private static final XConceptExtension INSTANCE = new XConceptExtension();

	public static XConceptExtension instance() {
		return INSTANCE;
	}

	/** The name, or null when the element has none. */
	public String extractName(XAttributable element) {
		XAttribute name = element.getAttributes().get(KEY_NAME);
		return name == null ? null : name.toString();
	}

	public void assignName(XAttributable element, String name) {
		element.getAttributes().put(KEY_NAME, new XAttributeLiteralImpl(KEY_NAME, name));
	}
}
