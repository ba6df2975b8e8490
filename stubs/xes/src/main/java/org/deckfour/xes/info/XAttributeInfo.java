// Stands in for the XES event-log library: the attribute keys found in a log.
package org.deckfour.xes.info;

import java.util.Collection;
import java.util.Set;

import org.deckfour.xes.model.XAttribute;

public interface XAttributeInfo {

	/** Every key seen, in the order first seen. */
	Set<String> getAttributeKeys();

	/** The first attribute seen for each key. */
	Collection<XAttribute> getAttributes();
}
