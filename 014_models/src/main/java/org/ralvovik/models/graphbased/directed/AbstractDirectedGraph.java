package org.ralvovik.models.graphbased.directed;

import org.ralvovik.models.graphbased.AttributeMap;

/**
 * Base of the directed graphs; subclasses keep the node and edge sets.
 */
public abstract class AbstractDirectedGraph<N extends DirectedGraphNode, E extends DirectedGraphEdge<? extends N, ? extends N>>
		implements DirectedGraph<N, E> {

	private final AttributeMap attributeMap = new AttributeMap();

	public AttributeMap getAttributeMap() {
		return attributeMap;
	}
}
