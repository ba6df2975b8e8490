/*
 * Builds a displayable directed graph from a global monotonicity order. The constructor first
 * assigns a colour to each local order's monotonicity class. It then creates one node per order
 * node, recording it in mappingMono so duplicates are skipped. Finally, for each local order, it
 * adds an edge from every node to each of its children under that order's class, coloured by the
 * class. Nodes and edges are kept in this class's own sets, which the getters and remove methods
 * use directly.
 */
package org.ralvovik.plugins.petra.monotonicity.graph;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.models.graphbased.directed.AbstractDirectedGraph;
import org.ralvovik.models.graphbased.directed.DirectedGraph;
import org.ralvovik.models.graphbased.directed.DirectedGraphEdge;
import org.ralvovik.models.graphbased.directed.DirectedGraphElement;
import org.ralvovik.models.graphbased.directed.DirectedGraphNode;
import org.ralvovik.plugins.petra.monotonicity.Monotonicity;
import org.ralvovik.plugins.petra.monotonicity.paretofront.MonoOrderNode;
import org.ralvovik.plugins.petra.monotonicity.paretofront.MonotonicityOrderGlobal;
import org.ralvovik.plugins.petra.monotonicity.paretofront.MonotonicityOrderLocal;

public class MonotonicityGraph extends
		AbstractDirectedGraph<MonotonicityNode, MonotonicityEdge> {

	Set<MonotonicityNode> nodes = new HashSet<MonotonicityNode>();
	Set<MonotonicityEdge> edges = new HashSet<MonotonicityEdge>();

	/**
	 * Links each order node to its graph node; edges are resolved through this map, so it must be
	 * filled before any edge is built.
	 */
	Map<MonoOrderNode, MonotonicityNode> mappingMono = new HashMap<MonoOrderNode, MonotonicityNode>();
	MonotonicityOrderGlobal monoGlobal;
	Map<Monotonicity, Color> colourCoding;

	public MonotonicityGraph(PluginContext context,
			MonotonicityOrderGlobal monoGlobal) {
		this.monoGlobal = monoGlobal;
		// This must run before the edge loop, which looks up each edge's colour in colourCoding.
		computeColourCoding(monoGlobal);
		for (MonoOrderNode monoNode : monoGlobal.getNodes())
			if (!mappingMono.containsKey(monoNode)) {
				MonotonicityNode mNode = new MonotonicityNode(this, monoNode,
						false);
				mappingMono.put(monoNode, mNode);
				nodes.add(mNode);
			}
		for (MonotonicityOrderLocal monoLocal : monoGlobal
				.getMonotonicityOrderLocals()) {
			// Iterating the mapping's keys visits each distinct order node once, for every local
			// order in turn.
			for (MonoOrderNode monoNode : mappingMono.keySet()) {
				for (MonoOrderNode child : monoNode.getChildren(monoLocal
						.getMonotonicityClass())) {
					MonotonicityEdge edge = new MonotonicityEdge(
							mappingMono.get(monoNode), mappingMono.get(child),
							colourCoding.get(monoLocal.getMonotonicityClass()));
					edges.add(edge);
				}
			}
		}

		getAttributeMap().put("ProM_Vis_attr_orientation", 1);

	}

	public Map<Monotonicity, Color> getColourcoding() {
		return colourCoding;
	}

	private void computeColourCoding(MonotonicityOrderGlobal monoGlobal) {
		colourCoding = new HashMap<Monotonicity, Color>();
		int i = 0;
		for (MonotonicityOrderLocal monoLocal : monoGlobal
				.getMonotonicityOrderLocals()) {
			// Colours follow the position of the local order: the first gets index 0, the second
			// index 1, and from the thirteenth on getColour returns black. If two local orders
			// share a class, the later colour replaces the earlier one.
			colourCoding.put(monoLocal.getMonotonicityClass(), getColour(i));
			i++;
		}
	}

	private Color getColour(int nr) {
		// Twelve fixed colours cover indices 0 to 11; any other index, including a negative one,
		// falls back to black.
		switch (nr) {
		case 0:
			return new Color(166, 206, 227);
		case 1:
			return new Color(31, 120, 180);
		case 2:
			return new Color(178, 223, 138);
		case 3:
			return new Color(51, 160, 44);
		case 4:
			return new Color(251, 154, 153);
		case 5:
			return new Color(227, 26, 28);
		case 6:
			return new Color(253, 191, 111);
		case 7:
			return new Color(255, 127, 0);
		case 8:
			return new Color(202, 178, 214);
		case 9:
			return new Color(106, 61, 154);
		case 10:
			return new Color(255, 255, 153);
		case 11:
			return new Color(177, 89, 40);
		default:
			return Color.BLACK;
		}
	}

	public Set<MonotonicityNode> getNodes() {
		return nodes;
	}

	public Set<MonotonicityEdge> getEdges() {
		return edges;
	}

	/**
	 * Removes the node only from the node set; edges that touch it stay in the edge set.
	 */
	public void removeNode(DirectedGraphNode cell) {
		nodes.remove(cell);
	}

	protected AbstractDirectedGraph<MonotonicityNode, MonotonicityEdge> getEmptyClone() {
		// Builds a fresh graph from the same global order without a plugin context, which the
		// constructor does not read.
		return new MonotonicityGraph(null, monoGlobal);
	}

	protected Map<? extends DirectedGraphElement, ? extends DirectedGraphElement> cloneFrom(
			DirectedGraph<MonotonicityNode, MonotonicityEdge> graph) {
		return null;
	}

	public void removeEdge(DirectedGraphEdge edge) {
		edges.remove(edge);
	}
}
