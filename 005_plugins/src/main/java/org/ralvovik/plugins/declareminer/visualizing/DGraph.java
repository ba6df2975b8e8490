package org.ralvovik.plugins.declareminer.visualizing;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphModel;

/**
 * The graph component of an assignment model view. It starts on an empty model of its own.
 */
public class DGraph extends JGraph {

	private static final long serialVersionUID = 1L;

	public DGraph() {
		super(new DefaultGraphModel());
		setAntiAliased(true);
	}
}
