// Stands in for the XES event-log library: a boolean attribute.
package org.deckfour.xes.model;

public interface XAttributeBoolean extends XAttribute {

	boolean getValue();
}
