package org.ralvovik.models.graphbased.directed;

import org.ralvovik.models.graphbased.AttributeMap;

/**
 * A node that knows its graph. Equality is identity.
 */
public abstract class AbstractDirectedGraphNode implements DirectedGraphNode {

	private final AttributeMap attributeMap = new AttributeMap();

	public AbstractDirectedGraphNode() {
	}

	public AttributeMap getAttributeMap() {
		return attributeMap;
	}

	public abstract AbstractDirectedGraph<?, ?> getGraph();

	/**
	 * The label attribute, or the default object text when none is set.
	 */
	public String toString() {
		Object label = attributeMap.get(AttributeMap.LABEL);
		return label != null ? label.toString() : super.toString();
	}
}
