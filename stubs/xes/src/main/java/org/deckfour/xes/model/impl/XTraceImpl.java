// Stands in for the XES event-log library: a trace, a list of events; equal only to itself.
package org.deckfour.xes.model.impl;

import java.util.ArrayList;

import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;

public class XTraceImpl extends ArrayList<XEvent> implements XTrace {

	private static final long serialVersionUID = 1L;

	private final XAttributeMap attributes;

	public XTraceImpl(XAttributeMap attributes) {
		this.attributes = attributes;
	}

	public XAttributeMap getAttributes() {
		return attributes;
	}

	public Object clone() {
		XTraceImpl copy = new XTraceImpl((XAttributeMap) attributes.clone());
		for (XEvent event : this) {
			copy.add((XEvent) event.clone());
		}
		return copy;
	}

	public boolean equals(Object o) {
		return this == o;
	}

	public int hashCode() {
		return System.identityHashCode(this);
	}
}
