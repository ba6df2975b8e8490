package org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.processtree.Node;

/**
 * One partially ordered run of a process tree: the task and event occurrences of one way through
 * the tree, with an edge from each occurrence to its direct causal successors, and the probability
 * of the run. Every occurrence is its own node object.
 */
public class Run {

	private List<Node> nodes = new ArrayList<Node>();
	private Set<Pair<Node, Node>> edges = new LinkedHashSet<Pair<Node, Node>>();
	private double probability;

	Run(double probability) {
		this.probability = probability;
	}

	void addNode(Node n) {
		nodes.add(n);
	}

	void addEdge(Node from, Node to) {
		edges.add(new Pair<Node, Node>(from, to));
	}

	public Collection<Node> getNodes() {
		return nodes;
	}

	public Collection<Pair<Node, Node>> getEdges() {
		return edges;
	}

	public double getProbability() {
		return probability;
	}

	public Collection<Node> getPreset(Node n) {
		List<Node> preset = new ArrayList<Node>();
		for (Pair<Node, Node> edge : edges) {
			if (edge.getSecond() == n) {
				preset.add(edge.getFirst());
			}
		}
		return preset;
	}

	public Collection<Node> getPostset(Node n) {
		List<Node> postset = new ArrayList<Node>();
		for (Pair<Node, Node> edge : edges) {
			if (edge.getFirst() == n) {
				postset.add(edge.getSecond());
			}
		}
		return postset;
	}

	/**
	 * The length of the longest path to n from a node without predecessors, which have level 0.
	 */
	public int getLevel(Node n) {
		int level = 0;
		for (Node before : getPreset(n)) {
			level = Math.max(level, getLevel(before) + 1);
		}
		return level;
	}

	public Set<Node> getPresetTransitive(Node n) {
		Set<Node> preset = new LinkedHashSet<Node>();
		for (Node before : getPreset(n)) {
			preset.add(before);
			preset.addAll(getPresetTransitive(before));
		}
		return preset;
	}

	public Set<Node> getPostsetTransitive(Node n) {
		Set<Node> postset = new LinkedHashSet<Node>();
		for (Node after : getPostset(n)) {
			postset.add(after);
			postset.addAll(getPostsetTransitive(after));
		}
		return postset;
	}

	/**
	 * How often each name occurs among the nodes before n.
	 */
	public Map<String, Integer> getPresetNames(Node n) {
		return countNames(getPresetTransitive(n));
	}

	/**
	 * How often each name occurs among the nodes after n.
	 */
	public Map<String, Integer> getPostsetNames(Node n) {
		return countNames(getPostsetTransitive(n));
	}

	private static Map<String, Integer> countNames(Set<Node> nodes) {
		Map<String, Integer> count = new HashMap<String, Integer>();
		for (Node n : nodes) {
			Integer c = count.get(n.getName());
			count.put(n.getName(), c == null ? 1 : c + 1);
		}
		return count;
	}
}
