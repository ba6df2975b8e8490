// Stands in for the XES event-log library: an element that carries attributes.
package org.deckfour.xes.model;

public interface XAttributable {

	/** The element's own attribute map (live, not a copy). */
	XAttributeMap getAttributes();
}
