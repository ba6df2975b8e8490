package org.ralvovik.plugins.petra.monotonicity.auxiliary;

import java.util.List;
import java.util.UUID;

import org.ralvovik.plugins.petra.monotonicity.map.MonoMap;
import org.ralvovik.plugins.properties.processmodel.impl.OutgoingProbability;
import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.ProcessTreeElement;

/**
 * Execution probabilities and occurrences of the nodes of a process tree, and checks on maps
 * between trees.
 */
public class MonotonicityAuxiliary {

	/**
	 * Sets on every edge of the tree the probability that the child is taken once its block is at
	 * that point: 1 for sequences and parallel blocks; for choices the OutgoingProbability values of
	 * the outgoing edges divided by their sum (missing values count as 1.0, so all branches are
	 * equally likely); for loops 1 for the do child and the redo and exit values divided by their
	 * sum; for or-blocks each child's own value, at most 1. The tree is changed, so callers pass a
	 * copy.
	 */
	public static void computeProbabilities(ProcessTree tree) {
		for (Node n : tree.getNodes()) {
			if (!(n instanceof Block)) {
				continue;
			}
			List<Edge> edges = ((Block) n).getOutgoingEdges();
			if (n instanceof Block.Xor || n instanceof Block.Def || n instanceof Block.PlaceHolder) {
				normalise(edges, 0, edges.size());
			} else if (n instanceof Block.XorLoop || n instanceof Block.DefLoop) {
				normalise(edges, 1, edges.size());
			} else if (n instanceof Block.Or) {
				for (Edge e : edges) {
					setProbability(e, Math.min(1.0, Math.max(0.0, getProbability(e))));
				}
			} else {
				normalise(edges, 0, 0);
			}
		}
	}

	/**
	 * The expected number of times n is executed per case, from the probabilities that
	 * computeProbabilities set: the product of the probabilities on the path from the root, where
	 * a loop runs its do child 1/(1-p) and its redo child p/(1-p) times for redo probability p.
	 */
	public static double computeOccurrence(Node n) throws IllegalAccessException, InstantiationException {
		if (n.getIncomingEdges().isEmpty()) {
			return 1.0;
		}
		Edge edge = n.getIncomingEdges().get(0);
		Block parent = edge.getSource();
		double factor = getProbability(edge);
		if (parent instanceof Block.XorLoop || parent instanceof Block.DefLoop) {
			int index = parent.getOutgoingEdges().indexOf(edge);
			double redo = parent.getOutgoingEdges().size() > 1 ? getProbability(parent.getOutgoingEdges().get(1)) : 0.0;
			if (index == 0) {
				factor = 1 / (1 - redo);
			} else if (index == 1) {
				factor = redo / (1 - redo);
			} else {
				factor = 1.0;
			}
		}
		return factor * computeOccurrence(parent);
	}

	/**
	 * Whether the map sends only originators of T, and only to originators of Tp of the same kind
	 * (resource, role or group). Elements are matched by ID.
	 */
	public static boolean isValidMapping(ProcessTree T, ProcessTree Tp, MonoMap map) {
		for (UUID id : map.getDomain()) {
			Originator org = findOriginator(T, id);
			if (org == null) {
				return false;
			}
			for (ProcessTreeElement image : map.getMap(org)) {
				Originator orgp = findOriginator(Tp, image.getID());
				if (orgp == null || kind(org) != kind(orgp)) {
					return false;
				}
			}
		}
		return true;
	}

	private static Originator findOriginator(ProcessTree tree, UUID id) {
		for (Originator org : tree.getOriginators()) {
			if (org.getID().equals(id)) {
				return org;
			}
		}
		return null;
	}

	private static Class<?> kind(Originator org) {
		if (org instanceof Originator.Resource) {
			return Originator.Resource.class;
		} else if (org instanceof Originator.Role) {
			return Originator.Role.class;
		} else if (org instanceof Originator.Group) {
			return Originator.Group.class;
		}
		return Originator.class;
	}

	/**
	 * Divides the probabilities of edges from (inclusive) to to (exclusive) by their sum, or makes
	 * them equal when the sum is 0; the other edges get 1.
	 */
	private static void normalise(List<Edge> edges, int from, int to) {
		double sum = 0.0;
		for (int i = from; i < to; i++) {
			sum += getProbability(edges.get(i));
		}
		for (int i = 0; i < edges.size(); i++) {
			if (i < from || i >= to) {
				setProbability(edges.get(i), 1.0);
			} else {
				setProbability(edges.get(i), sum > 0 ? getProbability(edges.get(i)) / sum : 1.0 / (to - from));
			}
		}
	}

	private static double getProbability(Edge e) {
		try {
			Object p = e.getIndependentProperty(OutgoingProbability.class);
			return p == null ? new OutgoingProbability().getDefaultValue() : (Double) p;
		} catch (InstantiationException | IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static void setProbability(Edge e, double p) {
		e.setIndependentProperty(new OutgoingProbability(), p);
	}
}
