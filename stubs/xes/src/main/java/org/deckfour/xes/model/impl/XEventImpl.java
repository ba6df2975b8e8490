// Stands in for the XES event-log library: an event; equal only to itself.
package org.deckfour.xes.model.impl;

import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;

public class XEventImpl implements XEvent {

	private final XAttributeMap attributes;

	public XEventImpl(XAttributeMap attributes) {
		this.attributes = attributes;
	}

	public XAttributeMap getAttributes() {
		return attributes;
	}

	public Object clone() {
		return new XEventImpl((XAttributeMap) attributes.clone());
	}

	public boolean equals(Object o) {
		return this == o;
	}

	public int hashCode() {
		return System.identityHashCode(this);
	}
}
