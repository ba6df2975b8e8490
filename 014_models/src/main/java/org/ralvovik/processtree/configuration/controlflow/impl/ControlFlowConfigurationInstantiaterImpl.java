/*
 * Configures a process tree by editing a deep copy that keeps IDs, so the configuration's IDs find
 * their elements there. Edge decisions run first over a snapshot of the copy's edges, and then
 * each selected placeholder is cut out. The two helpers detach children and drop whole subtrees,
 * and all edits touch only the copy.
 */
package org.ralvovik.processtree.configuration.controlflow.impl;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.configuration.controlflow.ControlFlowConfiguration;
import org.ralvovik.processtree.configuration.controlflow.ControlFlowConfigurationInstantiater;
import org.ralvovik.processtree.impl.AbstractTask;
import org.ralvovik.processtree.impl.EdgeImpl;
import org.ralvovik.processtree.impl.ProcessTreeImpl;

/**
 * A blocked edge is removed with its child's subtree. The child of a hidden edge is replaced by
 * a silent automatic task "tau". Non-hidden and non-blocked edges are no longer hideable or
 * blockable. A placeholder is replaced by its selected child; its other children are removed.
 */
public class ControlFlowConfigurationInstantiaterImpl implements ControlFlowConfigurationInstantiater {

	public ProcessTree instantiate(ProcessTree tree, ControlFlowConfiguration configuration) {
		ProcessTreeImpl instance = new ProcessTreeImpl(tree);
		for (Edge edge : new ArrayList<Edge>(instance.getEdges())) {
			EdgeImpl edgeImpl = (EdgeImpl) edge;
			// Removing a subtree also drops its inner edges from the list, so edges that the
			// snapshot still holds but the copy has lost are skipped.
			if (!instance.getEdges().contains(edge)) {
				continue;
			} else if (configuration.getBlockedEdges().contains(edge.getID())) {
				removeEdge(instance, edge);
			} else if (configuration.getHiddenEdges().contains(edge.getID())) {
				// The old child's subtree goes first, and setTarget then unlinks the edge from
				// that child and links it to the new tau task.
				removeSubtree(instance, edge.getTarget());
				edgeImpl.setTarget(instance.addNode(new AbstractTask.Automatic("tau")));
				edgeImpl.setHideable(false);
			}
			if (configuration.getNonHiddenEdges().contains(edge.getID())) {
				edgeImpl.setHideable(false);
			}
			if (configuration.getNonBlockedEdges().contains(edge.getID())) {
				edgeImpl.setBlockable(false);
			}
		}
		// Example: parent S leads to placeholder P, whose children are A and the selected B. P->A
		// goes with A's subtree, P->B leaves B and the tree, S->P is redirected to B, and P leaves
		// the nodes, giving S->B.
		for (Map.Entry<UUID, UUID> replacement : configuration.getSelectedReplacements().entrySet()) {
			Block placeHolder = (Block) instance.getNode(replacement.getKey());
			Node selected = instance.getNode(replacement.getValue());
			for (Edge edge : new ArrayList<Edge>(placeHolder.getOutgoingEdges())) {
				if (edge.getTarget() == selected) {
					selected.getIncomingEdges().remove(edge);
					instance.getEdges().remove(edge);
				} else {
					removeEdge(instance, edge);
				}
			}
			for (Edge edge : new ArrayList<Edge>(placeHolder.getIncomingEdges())) {
				((EdgeImpl) edge).setTarget(selected);
			}
			instance.getNodes().remove(placeHolder);
		}
		return instance;
	}

	private static void removeEdge(ProcessTree tree, Edge edge) {
		removeSubtree(tree, edge.getTarget());
		edge.getSource().getOutgoingEdges().remove(edge);
		tree.getEdges().remove(edge);
	}

	/**
	 * Works depth first: a block's children are removed before the block, and its edges leave the
	 * tree's edge list. Nodes that are not blocks are treated as leaves.
	 */
	private static void removeSubtree(ProcessTree tree, Node node) {
		if (node instanceof Block) {
			for (Edge edge : new ArrayList<Edge>(((Block) node).getOutgoingEdges())) {
				removeSubtree(tree, edge.getTarget());
				tree.getEdges().remove(edge);
			}
		}
		tree.getNodes().remove(node);
	}
}
