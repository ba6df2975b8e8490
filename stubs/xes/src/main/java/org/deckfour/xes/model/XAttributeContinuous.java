// Stands in for the XES event-log library: a floating-point attribute.
package org.deckfour.xes.model;

public interface XAttributeContinuous extends XAttribute {

	double getValue();

	void setValue(double value);
}
