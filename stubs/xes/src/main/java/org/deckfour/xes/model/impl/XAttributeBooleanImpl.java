// Stands in for the XES event-log library: a boolean attribute.
package org.deckfour.xes.model.impl;

import org.deckfour.xes.model.XAttributeBoolean;

public class XAttributeBooleanImpl extends XAttributeImpl implements XAttributeBoolean {

	private final boolean value;

	public XAttributeBooleanImpl(String key, boolean value) {
		super(key);
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	protected Comparable<?> value() {
		return value;
	}
}
