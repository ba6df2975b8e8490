// Stands in for the XES event-log library: an integer attribute.
package org.deckfour.xes.model.impl;

import org.deckfour.xes.model.XAttributeDiscrete;

public class XAttributeDiscreteImpl extends XAttributeImpl implements XAttributeDiscrete {

	private long value;

	public XAttributeDiscreteImpl(String key, long value) {
		super(key);
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	protected Comparable<?> value() {
		return value;
	}
}
