/*
 * Listens for mouse presses on the monotonicity graph and, when a MonotonicityNode is selected,
 * replaces the graph inside the split pane with a visualisation of that node's process tree. The
 * created tree component is kept so the Back action in MonotonicityGraphVisualiser can remove it
 * and restore the graph.
 */
package org.ralvovik.plugins.petra.monotonicity.visualise;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.models.graphbased.directed.DirectedGraphNode;
import org.ralvovik.models.jgraph.visualization.ProMJGraphPanel;
import org.ralvovik.plugins.petra.ToolInterface;
import org.ralvovik.plugins.petra.monotonicity.graph.MonotonicityNode;
import org.ralvovik.processtree.visualization.tree.TreeVisualization;

public class GraphMouseListener extends MouseAdapter {
	
	PluginContext context;
	JSplitPane splitPane;
	ProMJGraphPanel graph;
	List<Class<? extends ToolInterface>> tools;
	
	/**
	 * Holds the most recently built tree view, and stays null until a node has been pressed.
	 */
	JComponent processTreeVisualisation;

	public GraphMouseListener(PluginContext context, JSplitPane splitPane, ProMJGraphPanel graph, 
			List<Class<? extends ToolInterface>> tools) {
		this.context = context;
		this.splitPane = splitPane;
		this.graph = graph;
		this.tools = tools;
	}
	
	public JComponent getTreeVisualisation() {
		return processTreeVisualisation;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		if (e != null) {
			// Works from the graph's current selection, not from the point clicked, and ignores
			// selected nodes of other types.
			Collection<DirectedGraphNode> selectedNodes = graph.getSelectedNodes();
			for (DirectedGraphNode node : selectedNodes) {
				if (node instanceof MonotonicityNode) {
					// replace the graph by the process tree of the selected node
					splitPane.remove(graph);
					TreeVisualization treeVis = new TreeVisualization();
					processTreeVisualisation = treeVis.visualizeProperties(context, 
							((MonotonicityNode) node).getMonoNode().getTree());
					splitPane.add(processTreeVisualisation);
					// Stops after the first matching node so only one tree view is added to the
					// split pane.
					return;
				}
			}
		}
	}
}
