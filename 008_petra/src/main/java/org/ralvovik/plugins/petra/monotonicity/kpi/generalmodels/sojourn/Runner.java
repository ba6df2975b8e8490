package org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralvovik.plugins.petra.monotonicity.auxiliary.MonotonicityAuxiliary;
import org.ralvovik.plugins.properties.processmodel.impl.OutgoingProbability;
import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.impl.ProcessTreeImpl;

/**
 * Creates the runs of a process tree: a sequence joins the runs of its children one after the
 * other, a parallel block puts them side by side, a choice gives one run per branch, an or-block
 * one run per non-empty set of children, and a loop is unrolled up to {@link #LOOP_BOUND} times.
 * Probabilities come from {@link MonotonicityAuxiliary#computeProbabilities}. The tree itself is
 * not changed: the nodes of the runs belong to copies of it, a new copy for each repeated
 * occurrence of a node.
 */
public class Runner {

	/** The most times a loop body is repeated; the last unrolling carries the rest of the probability. */
	public static final int LOOP_BOUND = 2;

	private ProcessTree tree;
	private List<ProcessTree> copies = new ArrayList<ProcessTree>();

	public Runner(ProcessTree tree) {
		this.tree = tree;
	}

	/**
	 * Always at least one run; a tree without nodes has one empty run.
	 */
	public Set<Run> createRuns() {
		ProcessTree copy = new ProcessTreeImpl(tree);
		MonotonicityAuxiliary.computeProbabilities(copy);
		copies.add(copy);
		List<Part> parts = new ArrayList<Part>();
		parts.add(new Part(1.0));
		for (Node n : copy.getNodes()) {
			if (n.getIncomingEdges().isEmpty()) {
				parts = runsOf(n);
				break;
			}
		}
		Set<Run> runs = new LinkedHashSet<Run>();
		for (Part part : parts) {
			runs.add(toRun(part));
		}
		return runs;
	}

	private List<Part> runsOf(Node n) {
		if (!(n instanceof Block)) {
			Part leaf = new Part(1.0);
			leaf.nodes.add(n);
			return Arrays.asList(leaf);
		}
		List<Edge> edges = ((Block) n).getOutgoingEdges();
		List<Part> ret = new ArrayList<Part>();
		if (n instanceof Block.Xor || n instanceof Block.Def || n instanceof Block.PlaceHolder) {
			for (Edge e : edges) {
				for (Part part : runsOf(e.getTarget())) {
					if (probability(e) > 0) {
						ret.add(part.times(probability(e)));
					}
				}
			}
		} else if (n instanceof Block.XorLoop || n instanceof Block.DefLoop) {
			double redo = edges.size() > 1 ? probability(edges.get(1)) : 0.0;
			List<Part> iteration = edges.isEmpty() ? Arrays.asList(new Part(1.0)) : runsOf(edges.get(0).getTarget());
			List<Part> unrolled = iteration;
			for (int k = 0; k <= LOOP_BOUND; k++) {
				double p = k == LOOP_BOUND ? Math.pow(redo, k) : Math.pow(redo, k) * (1 - redo);
				List<Part> withExit = edges.size() > 2 ? combine(unrolled, runsOf(edges.get(2).getTarget()), true) : unrolled;
				for (Part part : withExit) {
					if (p > 0) {
						ret.add(part.times(p));
					}
				}
				if (k < LOOP_BOUND && edges.size() > 1) {
					unrolled = combine(combine(unrolled, runsOf(edges.get(1).getTarget()), true), iteration, true);
				}
			}
		} else if (n instanceof Block.Or) {
			double none = 1.0;
			for (Edge e : edges) {
				none *= 1 - probability(e);
			}
			for (int subset = 1; subset < (1 << edges.size()); subset++) {
				List<Part> chosen = Arrays.asList(new Part(1.0));
				double p = 1.0;
				for (int i = 0; i < edges.size(); i++) {
					boolean in = (subset & (1 << i)) != 0;
					p *= in ? probability(edges.get(i)) : 1 - probability(edges.get(i));
					if (in) {
						chosen = combine(chosen, runsOf(edges.get(i).getTarget()), false);
					}
				}
				for (Part part : chosen) {
					if (p > 0) {
						ret.add(part.times(p / (1 - none)));
					}
				}
			}
		} else {
			ret.add(new Part(1.0));
			for (Edge e : edges) {
				ret = combine(ret, runsOf(e.getTarget()), !(n instanceof Block.And));
			}
		}
		if (ret.isEmpty()) {
			// an or-block whose children all have probability 0 does nothing
			ret.add(new Part(1.0));
		}
		return ret;
	}

	/**
	 * Every run of first with every run of second, in sequence or side by side.
	 */
	private static List<Part> combine(List<Part> first, List<Part> second, boolean sequence) {
		List<Part> ret = new ArrayList<Part>();
		for (Part a : first) {
			for (Part b : second) {
				Part joined = new Part(a.probability * b.probability);
				joined.nodes.addAll(a.nodes);
				joined.nodes.addAll(b.nodes);
				joined.edges.addAll(a.edges);
				for (int[] edge : b.edges) {
					joined.edges.add(new int[] { edge[0] + a.nodes.size(), edge[1] + a.nodes.size() });
				}
				if (sequence) {
					for (int last : a.ends(true)) {
						for (int first2 : b.ends(false)) {
							joined.edges.add(new int[] { last, first2 + a.nodes.size() });
						}
					}
				}
				ret.add(joined);
			}
		}
		return ret;
	}

	/**
	 * Turns the positions of a part into nodes: the k-th occurrence of a tree node is that node in
	 * the k-th copy of the tree.
	 */
	private Run toRun(Part part) {
		Run run = new Run(part.probability);
		Map<Node, Integer> occurrences = new HashMap<Node, Integer>();
		List<Node> nodes = new ArrayList<Node>();
		for (Node n : part.nodes) {
			Integer k = occurrences.get(n);
			k = k == null ? 0 : k + 1;
			occurrences.put(n, k);
			while (copies.size() <= k) {
				copies.add(new ProcessTreeImpl(tree));
			}
			Node occurrence = copies.get(k).getNode(n.getID());
			nodes.add(occurrence);
			run.addNode(occurrence);
		}
		for (int[] edge : part.edges) {
			run.addEdge(nodes.get(edge[0]), nodes.get(edge[1]));
		}
		return run;
	}

	private static double probability(Edge e) {
		try {
			return (Double) e.getIndependentProperty(OutgoingProbability.class);
		} catch (InstantiationException | IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * A run under construction: tree nodes by position (a node may occur more than once) and edges
	 * between positions.
	 */
	private static class Part {
		List<Node> nodes = new ArrayList<Node>();
		List<int[]> edges = new ArrayList<int[]>();
		double probability;

		Part(double probability) {
			this.probability = probability;
		}

		Part times(double p) {
			Part ret = new Part(probability * p);
			ret.nodes = nodes;
			ret.edges = edges;
			return ret;
		}

		/**
		 * The positions without a successor (last) or without a predecessor (not last).
		 */
		List<Integer> ends(boolean last) {
			List<Integer> ret = new ArrayList<Integer>();
			for (int i = 0; i < nodes.size(); i++) {
				boolean end = true;
				for (int[] edge : edges) {
					end &= edge[last ? 0 : 1] != i;
				}
				if (end) {
					ret.add(i);
				}
			}
			return ret;
		}
	}
}
