package org.ralvovik.models.connections;

import org.ralvovik.framework.connections.AbstractConnection;
import org.ralvovik.models.graphbased.directed.petrinet.PetrinetGraph;

/**
 * Connects a net to its layout. No positions are kept.
 */
public class GraphLayoutConnection extends AbstractConnection {

	public static final String GRAPH = "Graph";

	public GraphLayoutConnection(PetrinetGraph graph) {
		super("Layout of " + graph.getLabel());
		put(GRAPH, graph);
	}
}
