package org.ralvovik.models.graphbased.directed;

import org.ralvovik.models.graphbased.AbstractGraphEdge;

/**
 * A directed edge. Two edges are equal when they are of the same class and join the same source
 * and target.
 */
public abstract class AbstractDirectedGraphEdge<S extends DirectedGraphNode, T extends DirectedGraphNode> extends
		AbstractGraphEdge<S, T> implements DirectedGraphEdge<S, T> {

	public AbstractDirectedGraphEdge(S source, T target) {
		super(source, target);
	}

	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		AbstractDirectedGraphEdge<?, ?> edge = (AbstractDirectedGraphEdge<?, ?>) o;
		return source.equals(edge.source) && target.equals(edge.target);
	}

	public int hashCode() {
		return 31 * source.hashCode() + target.hashCode();
	}
}
