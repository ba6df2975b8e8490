package org.ralvovik.models.jgraph;

import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.models.graphbased.directed.DirectedGraph;
import org.ralvovik.models.jgraph.visualization.ProMJGraphPanel;

/**
 * Draws directed graphs as laid-out JGraph panels.
 */
public class ProMJGraphVisualizer {

	private static final ProMJGraphVisualizer INSTANCE = new ProMJGraphVisualizer();

	private ProMJGraphVisualizer() {
	}

	public static ProMJGraphVisualizer instance() {
		return INSTANCE;
	}

	/**
	 * The context may be null; an empty graph gives an empty panel.
	 */
	public ProMJGraphPanel visualizeGraph(PluginContext context, DirectedGraph<?, ?> graph) {
		return new ProMJGraphPanel(graph);
	}
}
