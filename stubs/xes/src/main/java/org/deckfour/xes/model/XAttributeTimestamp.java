// Stands in for the XES event-log library: a date attribute.
package org.deckfour.xes.model;

import java.util.Date;

public interface XAttributeTimestamp extends XAttribute {

	Date getValue();

	void setValue(Date value);

	long getValueMillis();
}
