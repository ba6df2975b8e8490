// Stands in for the XES event-log library: the first attribute seen for each key.
package org.deckfour.xes.info.impl;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.deckfour.xes.info.XAttributeInfo;
import org.deckfour.xes.model.XAttribute;

public class XAttributeInfoImpl implements XAttributeInfo {

	private final Map<String, XAttribute> firstByKey = new LinkedHashMap<String, XAttribute>();

	/** Takes the attributes of one more element; keys already seen keep their first attribute. */
	public void register(Map<String, XAttribute> attributes) {
		for (XAttribute attribute : attributes.values()) {
			firstByKey.putIfAbsent(attribute.getKey(), attribute);
		}
	}

	public Set<String> getAttributeKeys() {
		return firstByKey.keySet();
	}

	public Collection<XAttribute> getAttributes() {
		return firstByKey.values();
	}
}
