package org.ralvovik.plugins.conformance;

import org.deckfour.xes.model.XLog;
import org.jbpt.petri.conform.ConformanceAnalysis;
import org.ralvovik.models.graphbased.directed.petrinet.Petrinet;
import org.ralvovik.models.semantics.petrinet.Marking;

/**
 * Behavioural-profile conformance of a log to a Petri net. Only the entry points are written so
 * far; the analysis belongs to the merging evaluation work still to come.
 */
public class BPConformanceAnalysis {

	private static final BPConformanceAnalysis INSTANCE = new BPConformanceAnalysis();

	public static BPConformanceAnalysis instance() {
		return INSTANCE;
	}

	public ConformanceAnalysis doConformanceAnalysis(XLog log, Petrinet net, Marking marking) throws Exception {
		throw new UnsupportedOperationException("Behavioural profile conformance is not available yet");
	}

	public void clean() {
	}
}
