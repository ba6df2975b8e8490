// Stands in for the XES event-log library: an identifier attribute.
package org.deckfour.xes.model.impl;

import org.deckfour.xes.model.XAttributeID;

public class XAttributeIDImpl extends XAttributeImpl implements XAttributeID {

	private final String value;

	public XAttributeIDImpl(String key, String value) {
		super(key);
		this.value = value;
	}

	protected Comparable<?> value() {
		return value;
	}
}
