package org.ralvovik.models.graphbased.directed.transitionsystem;

import org.ralvovik.models.graphbased.AttributeMap;
import org.ralvovik.models.graphbased.directed.AbstractDirectedGraph;
import org.ralvovik.models.graphbased.directed.AbstractDirectedGraphNode;

/**
 * A state of a transition system, found by its identifier. Its text is its label.
 */
public class State extends AbstractDirectedGraphNode {

	private final Object identifier;
	private final AbstractDirectedGraph<?, ?> graph;
	private boolean accepting;

	public State(Object identifier, AbstractDirectedGraph<?, ?> graph) {
		this.identifier = identifier;
		this.graph = graph;
	}

	public Object getIdentifier() {
		return identifier;
	}

	public AbstractDirectedGraph<?, ?> getGraph() {
		return graph;
	}

	/**
	 * The label attribute, or the identifier's text when no label is set.
	 */
	public String getLabel() {
		Object label = getAttributeMap().get(AttributeMap.LABEL);
		return label != null ? label.toString() : String.valueOf(identifier);
	}

	public boolean isAccepting() {
		return accepting;
	}

	public void setAccepting(boolean accepting) {
		this.accepting = accepting;
	}

	public String toString() {
		return getLabel();
	}
}
