/*
 * Builds a read-only Swing view of a directed graph. Each node becomes a vertex cell with one
 * port, and each edge becomes an arrowed edge cell joined to the ports of its end cells. A
 * hierarchical layout then positions the vertices, oriented by the graph's orientation attribute.
 * A map from vertex cells back to graph nodes turns the current selection into the caller's nodes.
 */
package org.ralvovik.models.jgraph.visualization;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.ralvovik.models.graphbased.AttributeMap;
import org.ralvovik.models.graphbased.directed.DirectedGraph;
import org.ralvovik.models.graphbased.directed.DirectedGraphEdge;
import org.ralvovik.models.graphbased.directed.DirectedGraphNode;
import org.ralvovik.models.graphbased.directed.transitionsystem.State;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.hierarchical.JGraphHierarchicalLayout;

/**
 * A scrollable JGraph view of a directed graph. Node labels, fill colours, line widths and dash
 * patterns, edge labels and colours come from the elements' attribute maps; nodes can be selected
 * and moved.
 */
public class ProMJGraphPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JGraph graph;
	/**
	 * Filled once in the constructor and only read afterwards, by getSelectedNodes.
	 */
	private final Map<DefaultGraphCell, DirectedGraphNode> nodeOfCell = new HashMap<DefaultGraphCell, DirectedGraphNode>();

	public ProMJGraphPanel(DirectedGraph<?, ?> model) {
		super(new BorderLayout());
		graph = new JGraph(new DefaultGraphModel());
		// Labels cannot be edited and edges cannot be connected or detached, so the cells stay
		// matched to the graph's elements.
		graph.setEditable(false);
		graph.setConnectable(false);
		graph.setDisconnectable(false);
		graph.setAntiAliased(true);

		// Used only to find the end cells of each edge, which is why every node gets its cell
		// before any edge is built.
		Map<DirectedGraphNode, DefaultGraphCell> cellOfNode = new HashMap<DirectedGraphNode, DefaultGraphCell>();
		List<DefaultGraphCell> cells = new ArrayList<DefaultGraphCell>();
		for (DirectedGraphNode node : model.getNodes()) {
			DefaultGraphCell cell = new DefaultGraphCell(label(node.getAttributeMap(), node.toString()));
			vertexAttributes(cell.getAttributes(), node);
			// The port becomes child 0 of the cell, and the edge loop attaches to that child.
			cell.addPort();
			cellOfNode.put(node, cell);
			nodeOfCell.put(cell, node);
			cells.add(cell);
		}
		for (DirectedGraphEdge<?, ?> edge : model.getEdges()) {
			DefaultEdge cell = new DefaultEdge(label(edge.getAttributeMap(), ""));
			cell.setSource(cellOfNode.get(edge.getSource()).getChildAt(0));
			cell.setTarget(cellOfNode.get(edge.getTarget()).getChildAt(0));
			Map<?, ?> attributes = cell.getAttributes();
			GraphConstants.setLineEnd(attributes, GraphConstants.ARROW_CLASSIC);
			GraphConstants.setEndFill(attributes, true);
			GraphConstants.setRouting(attributes, GraphConstants.ROUTING_SIMPLE);
			Object colour = edge.getAttributeMap().get(AttributeMap.EDGECOLOR);
			if (colour instanceof Color) {
				GraphConstants.setLineColor(attributes, (Color) colour);
			}
			cells.add(cell);
		}
		GraphLayoutCache cache = graph.getGraphLayoutCache();
		cache.insert(cells.toArray());

		// The layout runs only when there is at least one vertex; an empty graph keeps an empty
		// panel.
		if (!cellOfNode.isEmpty()) {
			Object orientation = model.getAttributeMap().get(AttributeMap.ORIENTATION);
			JGraphHierarchicalLayout layout = new JGraphHierarchicalLayout();
			// Any orientation value that is not an Integer falls back to north.
			layout.setOrientation(orientation instanceof Integer ? (Integer) orientation : SwingConstants.NORTH);
			JGraphFacade facade = new JGraphFacade(graph);
			layout.run(facade);
			// The layout writes positions into the facade, and this nested map carries them back
			// to the cells, which would otherwise keep their starting bounds.
			cache.edit(facade.createNestedMap(true, true));
		}
		add(new JScrollPane(graph), BorderLayout.CENTER);
	}

	private static String label(AttributeMap attributes, String otherwise) {
		Object label = attributes.get(AttributeMap.LABEL);
		return label != null ? label.toString() : otherwise;
	}

	private static void vertexAttributes(Map<?, ?> attributes, DirectedGraphNode node) {
		AttributeMap map = node.getAttributeMap();
		// Starting bounds are 40 by 30 at the origin; autosize lets the label resize the cell, and
		// the layout moves it.
		GraphConstants.setBounds(attributes, new Rectangle2D.Double(0, 0, 40, 30));
		GraphConstants.setAutoSize(attributes, true);
		GraphConstants.setInset(attributes, 6);
		GraphConstants.setOpaque(attributes, true);
		Object fill = map.get(AttributeMap.FILLCOLOR);
		GraphConstants.setBackground(attributes, fill instanceof Color ? (Color) fill : new Color(255, 255, 220));
		Object width = map.get(AttributeMap.LINEWIDTH);
		// Any Number works; for example, an Integer 2 gives width 2.0. Without a number the width
		// is 1.
		float lineWidth = width instanceof Number ? ((Number) width).floatValue() : 1f;
		Object dash = map.get(AttributeMap.DASHPATTERN);
		Border border;
		if (dash instanceof float[]) {
			border = BorderFactory.createStrokeBorder(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 10f, (float[]) dash, 0f));
		} else {
			// The plain border needs whole pixels: a width of 2.6 rounds to 3, and 0.3 rounds to 0
			// but is raised to 1.
			border = BorderFactory.createLineBorder(Color.BLACK, Math.max(1, Math.round(lineWidth)));
		}
		// An accepting state gets a second, inner black line two pixels inside its outer border,
		// so it is drawn with a double outline.
		if (node instanceof State && ((State) node).isAccepting()) {
			border = BorderFactory.createCompoundBorder(border,
					BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2),
							BorderFactory.createLineBorder(Color.BLACK)));
		}
		GraphConstants.setBorder(attributes, border);
	}

	/**
	 * The inner graph, on which callers put their mouse listeners.
	 */
	public JGraph getGraph() {
		return graph;
	}

	public Component getComponent() {
		return graph;
	}

	/**
	 * The graph's own nodes of the selected vertices. The selection is already updated when a
	 * mouseClicked listener on the graph runs.
	 */
	public Collection<DirectedGraphNode> getSelectedNodes() {
		List<DirectedGraphNode> nodes = new ArrayList<DirectedGraphNode>();
		for (Object cell : graph.getSelectionCells()) {
			// Selected cells that are not vertices, such as edge cells, have no entry and are
			// skipped.
			DirectedGraphNode node = nodeOfCell.get(cell);
			if (node != null) {
				nodes.add(node);
			}
		}
		return nodes;
	}
}
