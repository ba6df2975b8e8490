// Stands in for the XES event-log library: attributes by key, in insertion order.
package org.deckfour.xes.model;

import java.util.Map;

public interface XAttributeMap extends Map<String, XAttribute>, Cloneable {

	/** A deep copy: every attribute is cloned. */
	Object clone();
}
