package org.ralvovik.models.graphbased.directed;

import java.util.Set;

/**
 * A graph of nodes and the directed edges between them. Its own attribute map holds graph-wide
 * visual settings such as the orientation.
 */
public interface DirectedGraph<N extends DirectedGraphNode, E extends DirectedGraphEdge<? extends N, ? extends N>>
		extends DirectedGraphElement {

	Set<N> getNodes();

	Set<E> getEdges();
}
