/*
 * The edge contract: a source node, a target node and visual attributes.
 */
package org.ralvovik.models.graphbased.directed;

public interface DirectedGraphEdge<S extends DirectedGraphNode, T extends DirectedGraphNode> extends DirectedGraphElement {

	S getSource();

	T getTarget();
}
