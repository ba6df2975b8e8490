package org.ralvovik.models.graphbased.directed;

import org.ralvovik.models.graphbased.AttributeMap;

/**
 * A node that knows its graph. Equality is identity.
 */
public abstract class AbstractDirectedGraphNode implements DirectedGraphNode {

	private final AttributeMap attributeMap = new AttributeMap();

	public AttributeMap getAttributeMap() {
		return attributeMap;
	}

	public abstract AbstractDirectedGraph<?, ?> getGraph();
}
