// Stands in for the XES event-log library: an event log, a list of traces; equal only to itself.
package org.deckfour.xes.model.impl;

import java.util.ArrayList;
import java.util.List;

import org.deckfour.xes.classification.XEventClassifier;
import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;

/**
 * Unlike the OpenXES log, this one keeps no extensions and no global trace or event attributes,
 * only its attribute map, classifiers and traces.
 */
public class XLogImpl extends ArrayList<XTrace> implements XLog {

	private static final long serialVersionUID = 1L;

	private final XAttributeMap attributes;
	private final List<XEventClassifier> classifiers = new ArrayList<XEventClassifier>();

	public XLogImpl(XAttributeMap attributes) {
		this.attributes = attributes;
	}

	public XAttributeMap getAttributes() {
		return attributes;
	}

	public List<XEventClassifier> getClassifiers() {
		return classifiers;
	}

	public Object clone() {
		XLogImpl copy = new XLogImpl((XAttributeMap) attributes.clone());
		copy.classifiers.addAll(classifiers);
		for (XTrace trace : this) {
			copy.add((XTrace) trace.clone());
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
