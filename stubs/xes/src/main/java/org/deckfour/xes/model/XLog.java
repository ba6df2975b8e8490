// Stands in for the XES event-log library: an event log, a list of traces.
package org.deckfour.xes.model;

import java.util.List;

import org.deckfour.xes.classification.XEventClassifier;

public interface XLog extends XElement, List<XTrace> {

	/** The log's event classifiers (a live, modifiable list). */
	List<XEventClassifier> getClassifiers();
}
