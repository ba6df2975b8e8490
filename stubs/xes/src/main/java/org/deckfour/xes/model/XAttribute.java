// Stands in for the XES event-log library: a typed attribute; toString() gives its value as text.
package org.deckfour.xes.model;

public interface XAttribute extends Cloneable, Comparable<XAttribute> {

	String getKey();

	Object clone();
}
