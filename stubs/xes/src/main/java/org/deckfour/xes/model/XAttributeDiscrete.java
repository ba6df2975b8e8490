// Stands in for the XES event-log library: an integer attribute.
package org.deckfour.xes.model;

public interface XAttributeDiscrete extends XAttribute {

	long getValue();

	void setValue(long value);
}
