package org.ralvovik.plugins.petra.core;

import java.util.ArrayList;
import java.util.List;

import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.Variable;
import org.ralvovik.processtree.configuration.controlflow.impl.ControlFlowConfigurationImpl;
import org.ralvovik.processtree.configuration.controlflow.impl.ControlFlowConfigurationInstantiaterImpl;
import org.ralvovik.processtree.configuration.data.impl.DataConfigurationImpl;
import org.ralvovik.processtree.configuration.data.impl.DataConfigurationInstantiaterImpl;

/**
 * Goes through every configuration that is still open in a (pre-configured) process tree: each
 * hideable edge kept or hidden, each blockable edge kept or blocked, each placeholder replaced by
 * each of its children, and each removable variable of a node kept or removed. The originators
 * stay as they are. Instances keep the IDs of the tree.
 */
public class ConfigurationIteratorIterator {

	private ProcessTree tree;
	private List<Edge> edges = new ArrayList<Edge>();
	private List<Block> placeHolders = new ArrayList<Block>();
	private List<Node> variableNodes = new ArrayList<Node>();
	private List<Variable> variables = new ArrayList<Variable>();
	private List<Boolean> read = new ArrayList<Boolean>();

	/** The option chosen per decision: edges, then placeholders, then variables. */
	private int[] current;
	private int[] sizes;
	private boolean hasNext = true;

	public ConfigurationIteratorIterator(ProcessTree tree) {
		this.tree = tree;
		List<Integer> sizeList = new ArrayList<Integer>();
		for (Edge edge : tree.getEdges()) {
			if (edge.isHideable() || edge.isBlockable()) {
				edges.add(edge);
				sizeList.add(1 + (edge.isHideable() ? 1 : 0) + (edge.isBlockable() ? 1 : 0));
			}
		}
		for (Node n : tree.getNodes()) {
			if (n instanceof Block.PlaceHolder && ((Block) n).getOutgoingEdges().size() > 1) {
				placeHolders.add((Block) n);
				sizeList.add(((Block) n).getOutgoingEdges().size());
			}
		}
		for (Node n : tree.getNodes()) {
			for (int r = 0; r < 2; r++) {
				for (Variable var : r == 0 ? n.getRemovableReadVariables() : n.getRemovableWrittenVariables()) {
					variableNodes.add(n);
					variables.add(var);
					read.add(r == 0);
					sizeList.add(2);
				}
			}
		}
		sizes = new int[sizeList.size()];
		for (int i = 0; i < sizes.length; i++) {
			sizes[i] = sizeList.get(i);
		}
		current = new int[sizes.length];
	}

	public boolean hasNext() {
		return hasNext;
	}

	/**
	 * The next instance, or null when this combination gives no valid process tree (a block left
	 * without children).
	 */
	public ProcessTree getNext() {
		ControlFlowConfigurationImpl cf = new ControlFlowConfigurationImpl();
		DataConfigurationImpl data = new DataConfigurationImpl();
		int d = 0;
		for (Edge edge : edges) {
			int option = current[d++];
			if (option == 0) {
				if (edge.isHideable()) {
					cf.addNonHiddenEdge(edge);
				}
				if (edge.isBlockable()) {
					cf.addNonBlockedEdge(edge);
				}
			} else if (option == 1 && edge.isHideable()) {
				cf.addHiddenEdge(edge);
			} else {
				cf.addBlockedEdge(edge);
			}
		}
		for (Block placeHolder : placeHolders) {
			cf.setSelectedReplacement((Block.PlaceHolder) placeHolder,
					placeHolder.getOutgoingEdges().get(current[d++]).getTarget());
		}
		for (int v = 0; v < variables.size(); v++) {
			boolean remove = current[d++] == 1;
			if (read.get(v)) {
				if (remove) {
					data.addRemovedRead(variableNodes.get(v).getID(), variables.get(v).getID());
				} else {
					data.addNonRemovedRead(variableNodes.get(v).getID(), variables.get(v).getID());
				}
			} else if (remove) {
				data.addRemovedWritten(variableNodes.get(v).getID(), variables.get(v).getID());
			} else {
				data.addNonRemovedWritten(variableNodes.get(v).getID(), variables.get(v).getID());
			}
		}
		advance();
		ProcessTree instance = new DataConfigurationInstantiaterImpl().instantiate(
				new ControlFlowConfigurationInstantiaterImpl().instantiate(tree, cf), data);
		for (Node n : instance.getNodes()) {
			if (n instanceof Block && ((Block) n).getChildren().isEmpty()) {
				return null;
			}
		}
		return instance;
	}

	private void advance() {
		for (int i = 0; i < current.length; i++) {
			current[i]++;
			if (current[i] < sizes[i]) {
				return;
			}
			current[i] = 0;
		}
		hasNext = false;
	}
}
