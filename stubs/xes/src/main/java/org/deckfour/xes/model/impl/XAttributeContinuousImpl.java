// Stands in for the XES event-log library: a floating-point attribute.
package org.deckfour.xes.model.impl;

import org.deckfour.xes.model.XAttributeContinuous;

public class XAttributeContinuousImpl extends XAttributeImpl implements XAttributeContinuous {

	private double value;

	public XAttributeContinuousImpl(String key, double value) {
		super(key);
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	protected Comparable<?> value() {
		return value;
	}
}
