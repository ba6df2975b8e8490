// Stands in for the XES event-log library: a string attribute.
package org.deckfour.xes.model;

public interface XAttributeLiteral extends XAttribute {

	String getValue();

	void setValue(String value);
}
