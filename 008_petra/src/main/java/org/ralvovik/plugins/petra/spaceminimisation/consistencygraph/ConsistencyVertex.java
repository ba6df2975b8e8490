/*
 * Holds one distinct concept of a ConsistencyGraph, which creates each vertex once and adds every
 * new edge to its target's incoming edges; presence starts as All or DontCare and can be changed
 * later.
 */
package org.ralvovik.plugins.petra.spaceminimisation.consistencygraph;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A concept of a consistency graph with the answer whether it is present.
 */
public class ConsistencyVertex {

	private Concept<?> value;
	private QuestionnaireAnswer presence;
	/**
	 * Returned as the list itself: ConsistencyGraph adds to it directly, once per edge it creates.
	 */
	private Collection<ConsistencyEdge> incomingEdges = new ArrayList<ConsistencyEdge>();

	public ConsistencyVertex(Concept<?> value, QuestionnaireAnswer presence) {
		this.value = value;
		this.presence = presence;
	}

	public Concept<?> getValue() {
		return value;
	}

	public QuestionnaireAnswer getPresence() {
		return presence;
	}

	public void setPresence(QuestionnaireAnswer presence) {
		this.presence = presence;
	}

	public Collection<ConsistencyEdge> getIncomingEdges() {
		return incomingEdges;
	}
}
