// Stands in for the XES event-log library: an identifier attribute.
package org.deckfour.xes.model;

public interface XAttributeID extends XAttribute {
}
