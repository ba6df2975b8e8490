// Stands in for the XES event-log library: a log, trace or event.
package org.deckfour.xes.model;

public interface XElement extends XAttributable, Cloneable {

	/** A deep copy: attributes and children are copied too. */
	Object clone();
}
