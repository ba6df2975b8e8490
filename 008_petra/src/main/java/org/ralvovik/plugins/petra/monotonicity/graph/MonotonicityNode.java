/*
 * Graph node that wraps one node of the monotonicity partial order, labelled with the name of that
 * node's tree and tied to its owning graph.
 */
package org.ralvovik.plugins.petra.monotonicity.graph;

import org.ralvovik.models.graphbased.directed.AbstractDirectedGraph;
import org.ralvovik.models.graphbased.directed.AbstractDirectedGraphNode;
import org.ralvovik.plugins.petra.monotonicity.paretofront.MonoOrderNode;

public class MonotonicityNode extends AbstractDirectedGraphNode {

	private MonotonicityGraph graph;
	private MonoOrderNode monoNode;
	private boolean supremum;

	public MonotonicityNode(MonotonicityGraph graph, MonoOrderNode monoNode,
			boolean supremum) {

		this.graph = graph;
		this.monoNode = monoNode;
		this.supremum = supremum;
		// The label is read during construction, so monoNode and its tree must already be
		// non-null.
		getAttributeMap().put("ProM_Vis_attr_label", monoNode.getTree().getName());

	}

	@Override
	public AbstractDirectedGraph<?, ?> getGraph() {
		return graph;
	}

	/**
	 * Returns the monoOrderNode, which are the nodes of the partial order
	 */
	public MonoOrderNode getMonoNode() {
		return monoNode;
	}

}
