/*
 * Hands out a set of process-tree candidates one at a time, each time picking a node that no other
 * remaining candidate was found to beat under the chosen monotonicity. Nodes are queued through
 * the add methods; the first getNext after any add sorts the whole queue by average run size. Each
 * getNext call then scans the queue and drops nodes beaten by a cut-off node. It compares the
 * remaining candidates pairwise, records the results as parent/child links and caches them in
 * comparedNodes, and queues the winner's children for later calls. hasNext may fetch the next node
 * early and keep it, so the two calls share state and are meant to alternate.
 */
package org.ralvovik.plugins.petra.monotonicity.paretofront;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import org.ralvovik.plugins.petra.monotonicity.Monotonicity;
import org.ralvovik.plugins.petra.monotonicity.expressions.TernaryAtom;
import org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn.Run;
import org.ralvovik.processtree.ProcessTree;

public class MonotonicityOrderLocalLazyImpl implements MonotonicityOrderLocal {

	/**
	 * Order used by every comparison and every parent/child lookup; it must be set before getNext
	 * or printOrdering is called.
	 */
	private Monotonicity monotonicity;

	/**
	 * IDs of nodes already beaten by a cut-off point, plus all their descendants; such nodes are
	 * never returned.
	 */
	private Set<UUID> cutOffNodeIDs = new HashSet<UUID>();

	/**
	 * Candidates still waiting to be examined; getNext replaces it with a fresh, re-sorted queue
	 * on every call.
	 */
	private Queue<MonoOrderNode> nextNodes = new LinkedList<MonoOrderNode>();
	/**
	 * Lookup from ID to node, used to resolve the IDs in cutOffNodeIDs; a second node with the
	 * same ID replaces the first.
	 */
	private Map<UUID, MonoOrderNode> mappingNodes = new HashMap<UUID, MonoOrderNode>();
	/**
	 * Node fetched early by hasNext and handed out unchanged by the next getNext.
	 */
	private MonoOrderNode nextSelected = null;
	/**
	 * For a node ID, the IDs it has already been compared or linked with; getNext looks up only
	 * the current best's entry, so a pair counts as known only in that direction.
	 */
	private Map<UUID, Set<UUID>> comparedNodes = new HashMap<UUID, Set<UUID>>();

	private Object lock = new Object();

	/**
	 * Nodes already handed out, so they are not queued again as children of a later winner.
	 */
	private Set<MonoOrderNode> returnedNodes = new HashSet<MonoOrderNode>();

	private boolean sorted = false;

	@Override
	public void setMonotonicityClass(Monotonicity monotonicity) {
		this.monotonicity = monotonicity;
	}

	@Override
	public Monotonicity getMonotonicityClass() {
		return this.monotonicity;
	}

	/**
	 * Wraps the tree and its mapping in a new node and queues it like addMonoOrderNode.
	 */
	public void addProcessTree(ProcessTree tree, Map<UUID, Set<UUID>> mapping)
			throws Exception {
		MonoOrderNode node = new MonoOrderNode(tree, mapping);
		addMonoOrderNodePrivate(node);
	}

	@Override
	public void addMonoOrderNode(MonoOrderNode monoNode) throws Exception {
		addMonoOrderNodePrivate(monoNode);
	}

	private void addMonoOrderNodePrivate(MonoOrderNode monoNode)
			throws Exception {
		// Any addition invalidates the size order, so the next getNext sorts the whole queue
		// again.
		sorted = false;
		nextNodes.add(monoNode);
		mappingNodes.put(monoNode.getID(), monoNode);
	}

	/**
	 * Fetches the next node ahead of time and keeps it in nextSelected, so a repeated hasNext does
	 * not consume a second node.
	 */
	@Override
	public boolean hasNext() {
		if (nextSelected != null) {
			return true;
		}
		nextSelected = getNext();
		return (nextSelected != null);
	}

	@Override
	public MonoOrderNode getNext() {

		// The sort runs before the cached node is returned, so adding nodes between hasNext and
		// getNext still re-sorts the queue but does not change the node already chosen.
		if (!sorted) {
			sortNodes();
			sorted = true;
		}

		if (nextSelected != null) {
			MonoOrderNode next = nextSelected;
			nextSelected = null;
			return next;
		}

		synchronized (lock) {
			MonoOrderNode next = null;
			Queue<MonoOrderNode> nextNodesCopy = new LinkedList<MonoOrderNode>();

			Iterator<MonoOrderNode> iter = nextNodes.iterator();

			Set<UUID> cutOffNodeIDSClone;

			// Works on a copy so that cut-off points added during this scan do not change the set
			// being iterated; they take effect from the next call.
			synchronized (cutOffNodeIDs) {
				cutOffNodeIDSClone = new HashSet<UUID>(cutOffNodeIDs);
			}
			while (iter.hasNext()) {
				// current candidate
				MonoOrderNode node = iter.next();
				boolean canBeAdd = true;

				if (!cutOffNodeIDSClone.contains((node.getID()))) {

					// Check whether the node can be already removed
					Iterator<UUID> cutOffIter = cutOffNodeIDSClone.iterator();
					while (cutOffIter.hasNext()) {
						UUID cutOffID = cutOffIter.next();
						MonoOrderNode cutOffNode = mappingNodes.get(cutOffID);

						// A node that is already a known child of a cut-off node is skipped
						// without any new comparison.
						if (cutOffNode.getChildren(monotonicity).contains(node)) {
							canBeAdd = false;
							break;
						}
					}

					if (canBeAdd) {
						// Check if it completely dominated by a cutOffNode
						cutOffIter = cutOffNodeIDSClone.iterator();
						boolean addCutOff = false;
						while (cutOffIter.hasNext() && !addCutOff) {
							UUID cutOffID = cutOffIter.next();
							MonoOrderNode cutOffNode = mappingNodes
									.get(cutOffID);

							// Unknown is the default, so an exception from the comparison leaves
							// the node in play as if nothing were known.
							TernaryAtom atLeastAsGood = TernaryAtom.Unknown;
							try {
								if (cutOffNode.getMapping() != null) {
									 atLeastAsGood = monotonicity
										 .atLeastAsGood(cutOffNode.getTree(), node.getTree(),
										 cutOffNode.getMapping(), node.getMapping()
										 );
								} else {
									atLeastAsGood = monotonicity
											.atLeastAsGood(cutOffNode.getTree(),
													node.getTree(), cutOffNode
															.getRuns(), node
															.getRuns());
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							// A cut-off node at least as good as this candidate makes the
							// candidate, and through addCutOffPoint its whole subtree, a cut-off
							// too.
							if (atLeastAsGood.equals(TernaryAtom.True)) {
								addCutOff = true;
								canBeAdd = false;
							}
						}

						if (addCutOff) {
							addCutOffPoint(node.getID());
						}
					}
				} else {
					canBeAdd = false;
				}

				// The scan keeps one current best in next; each further surviving candidate is
				// either absorbed into it or put back into the queue.
				if (canBeAdd) {
					if (next == null) {
						next = node;
					} else {
						// The cache hit reuses existing links instead of calling atLeastAsGood,
						// which can be expensive; if neither node is the other's child, the
						// candidate stays queued.
						if (comparedNodes.get(next.getID()) != null
								&& comparedNodes.get(next.getID()).contains(
										node.getID())) {
							// Already compared before, reuse the known relation
							// to prevent double execution
							if (next.getChildren(monotonicity).contains(node)) {
								// Do nothing, next = next
							} else if (node.getChildren(monotonicity).contains(
									next)) {
								// next = node
								next = node;
							} else {
								// Incomparable, so the potential one will be
								// kept
								nextNodesCopy.add(node);
							}
						} else {

							TernaryAtom atLeastAsGood = TernaryAtom.Unknown;
							try {
								if (next.getMapping() != null) {
									// The mapping-based overload is used when next carries a
									// mapping, otherwise the run-based one; node is passed first,
									// so True means the candidate is at least as good as next.
									atLeastAsGood = monotonicity
											.atLeastAsGood(node.getTree(),
													next.getTree(),
													node.getMapping(),
													next.getMapping());
								} else {
									atLeastAsGood = monotonicity
											.atLeastAsGood(node.getTree(), next
													.getTree(), node.getRuns(),
													next.getRuns());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// True makes the candidate the new best, False makes it a child of the
							// current best, and anything else, Unknown included, keeps it in the
							// queue.
							if (atLeastAsGood.equals(TernaryAtom.True)) {

								// new is dominating
								node.addChild(monotonicity, next);

								next.addParent(monotonicity, node);

								// Update the cache
								Set<UUID> comparedMonoNodes = comparedNodes
										.get(node.getID());
								if (comparedMonoNodes == null) {
									comparedMonoNodes = new HashSet<UUID>();
								}
								comparedMonoNodes.add(next.getID());
								comparedNodes.put(node.getID(),
										comparedMonoNodes);

								makeComplete(node);
								makeComplete(next);

								// The old best is not copied back into the queue; it now hangs
								// under the new best as a child and comes back when that one is
								// returned.
								next = node;

							} else if (atLeastAsGood.equals(TernaryAtom.False)) {
								// new is dominated
								next.addChild(monotonicity, node);
								node.addParent(monotonicity, next);

								// Update the cache
								Set<UUID> comparedMonoNodes = comparedNodes
										.get(next.getID());
								if (comparedMonoNodes == null) {
									comparedMonoNodes = new HashSet<UUID>();
								}
								comparedMonoNodes.add(node.getID());
								comparedNodes.put(next.getID(),
										comparedMonoNodes);

								// Both sides are completed, so links inherited through either node
								// show up in later child checks and cache lookups.
								makeComplete(node);
								makeComplete(next);

								// the old is still in, no changes there

							} else {
								// remember that new is Incomparable
								// then keep the potential one (old)
								nextNodesCopy.add(node);

								// Update the cache
								Set<UUID> comparedMonoNodes = comparedNodes
										.get(node.getID());
								if (comparedMonoNodes == null) {
									comparedMonoNodes = new HashSet<UUID>();
								}
								comparedMonoNodes.add(next.getID());
								comparedNodes.put(node.getID(),
										comparedMonoNodes);

								// Because they are incomparable, every child
								// is marked as compared as well
								Iterator<MonoOrderNode> newChildren = node
										.getChildren(monotonicity).iterator();
								// A child of an incomparable candidate cannot dominate next, but
								// next may dominate it. So the pair is recorded under next: a later
								// cache hit with next in front keeps the child queued, and with the
								// child in front the pair is compared.
								while (newChildren.hasNext()) {
									MonoOrderNode newChild = newChildren.next();
									comparedMonoNodes = comparedNodes
											.get(next.getID());
									if (comparedMonoNodes == null) {
										comparedMonoNodes = new HashSet<UUID>();
									}
									comparedMonoNodes.add(newChild.getID());
									comparedNodes.put(next.getID(),
											comparedMonoNodes);
								}
							}
						}
					}
				}
			}

			// Only the incomparable candidates survive into the new queue; the best and every node
			// beaten in this pass leave it.
			nextNodes = nextNodesCopy;

			// add all next
			if (next != null) {
				// Children of the returned node become candidates for later calls, unless they are
				// already queued or were returned before.
				Iterator<MonoOrderNode> children = next.getChildren(
						monotonicity).iterator();
				while (children.hasNext()) {
					MonoOrderNode child = children.next();
					if (!nextNodes.contains(child)) {
						if (!returnedNodes.contains(child)) {
							nextNodes.add(child);
						}
					}
				}
			}
			// Not kept here; hasNext, which calls this method, stores the result itself so the
			// following getNext call returns that node.
			nextSelected = null;

			// Also runs when next is null, so an empty pass adds null to the returned set.
			returnedNodes.add(next);
			
			// Sort the nodes so that the ones with the fewest parents come
			// first
			sortNextNodes();

			// Null means no candidate survived the scan, which makes hasNext return false.
			return next;
		}
	}

	/**
	 * Extends the node's links by one level: grandchildren become children, grandparents become
	 * parents, and each parent is linked to each child. All new pairs are recorded as already
	 * compared.
	 */
	private void makeComplete(MonoOrderNode node) {
		Iterator<MonoOrderNode> children = node.getChildren(monotonicity)
				.iterator();
		while (children.hasNext()) {
			MonoOrderNode child = children.next();
			Iterator<MonoOrderNode> deeperChildren = child.getChildren(
					monotonicity).iterator();
			while (deeperChildren.hasNext()) {
				MonoOrderNode deeperChild = deeperChildren.next();
				// The contains check prevents adding the same link twice; new links are mirrored
				// on both ends.
				if (!node.getChildren(monotonicity).contains(deeperChild)) {
					node.addChild(monotonicity, deeperChild);
					deeperChild.addParent(monotonicity, node);
				}
			}
		}

		Iterator<MonoOrderNode> parents = node.getParents(monotonicity)
				.iterator();
		while (parents.hasNext()) {
			MonoOrderNode parent = parents.next();
			Iterator<MonoOrderNode> elderParents = parent.getParents(
					monotonicity).iterator();
			while (elderParents.hasNext()) {
				MonoOrderNode elderParent = elderParents.next();
				if (!node.getParents(monotonicity).contains(elderParent)) {
					node.addParent(monotonicity, elderParent);
					elderParent.addChild(monotonicity, node);
				}
			}
		}

		// Update the cache
		children = node.getChildren(monotonicity).iterator();
		while (children.hasNext()) {
			MonoOrderNode child = children.next();

			Set<UUID> comparedMonoNodes = null;

			parents = node.getParents(monotonicity).iterator();
			while (parents.hasNext()) {
				MonoOrderNode parent = parents.next();

				// Any parent of the node is at least as good as any child of it, so the pair is
				// linked directly without calling atLeastAsGood.
				if (!parent.getChildren(monotonicity).contains(child)) {
					parent.addChild(monotonicity, child);
					child.addParent(monotonicity, parent);
				}

				// The node, its parent and its child are each recorded as compared with the
				// others, so getNext takes the cache path for these pairs.
				comparedMonoNodes = comparedNodes.get(node.getID());
				if (comparedMonoNodes == null) {
					comparedMonoNodes = new HashSet<UUID>();
				}
				comparedMonoNodes.add(parent.getID());
				comparedMonoNodes.add(child.getID());
				comparedNodes.put(node.getID(), comparedMonoNodes);

				// Update the cache
				comparedMonoNodes = comparedNodes.get(child.getID());
				if (comparedMonoNodes == null) {
					comparedMonoNodes = new HashSet<UUID>();
				}
				comparedMonoNodes.add(parent.getID());
				comparedNodes.put(child.getID(), comparedMonoNodes);

				// Update the cache
				comparedMonoNodes = comparedNodes.get(parent.getID());
				if (comparedMonoNodes == null) {
					comparedMonoNodes = new HashSet<UUID>();
				}
				comparedMonoNodes.add(child.getID());
				comparedNodes.put(parent.getID(), comparedMonoNodes);

			}

		}

	}

	/**
	 * Order the queue of nodes which ones should be considered first. The ones
	 * with the fewest parents go first and the ones with the most parents go
	 * last.
	 */
	private void sortNextNodes() {

		// Buckets the queue by parent count. Example: counts 2, 0, 2 give the node with 0 first,
		// then the two nodes with 2 in their previous queue order.
		Map<Integer, List<MonoOrderNode>> multiplicity = new HashMap<Integer, List<MonoOrderNode>>();

		Set<Integer> ints = new HashSet<Integer>();

		Iterator<MonoOrderNode> nodeIter = nextNodes.iterator();
		while (nodeIter.hasNext()) {
			MonoOrderNode node = nodeIter.next();

			List<MonoOrderNode> multi = multiplicity.get(node
					.getParents(monotonicity).size());
			if (multi == null) {
				multi = new ArrayList<MonoOrderNode>();
				ints.add(node.getParents(monotonicity).size());
			}
			multi.add(node);
			multiplicity.put(node.getParents(monotonicity).size(), multi);
		}

		List<Integer> lints = new ArrayList<Integer>(ints);

		// Sorting the distinct counts ascending fixes the bucket order; each ArrayList keeps the
		// order the nodes had in the queue.
		Collections.sort(lints);

		Queue<MonoOrderNode> nextNodesCopy = new LinkedList<MonoOrderNode>();

		Iterator<Integer> iter = lints.iterator();
		while (iter.hasNext()) {
			int i = iter.next();
			nextNodesCopy.addAll(multiplicity.get(i));
		}

		nextNodes = nextNodesCopy;
	}

	@Override
	public void addCutOffPoint(UUID monoNodeID) {

		synchronized (cutOffNodeIDs) {

			// Returning early for a known ID also ends the recursion when several paths lead to
			// the same descendant.
			if (cutOffNodeIDs.contains(monoNodeID)) {
				return;
			}

			cutOffNodeIDs.add(monoNodeID);

		}

		// Expects the ID to belong to a node added before; every node reachable through outgoing
		// edges is marked recursively.
		MonoOrderNode monoNode = mappingNodes.get(monoNodeID);
		// Let the children know that they already have a cut off point
		Iterator<MonoOrderEdge> edgeIter = monoNode.getOutgoingEdges(
				monotonicity).iterator();
		while (edgeIter.hasNext()) {
			MonoOrderEdge e = edgeIter.next();

			addCutOffPoint(e.getTarget().getID());
		}

	}

	@Override
	public void printOrdering() {

		
		// Writes to the system temp directory, with the monotonicity's name in the file name, so
		// each order gets its own file.
		File file = new File(System.getProperty("java.io.tmpdir") + "/Ordering" + monotonicity.getName()
				+ ".txt");
		FileWriter write = null;		
		try {
			write = new FileWriter(file);			
		} catch (IOException e1) {			
			e1.printStackTrace();
		}
		
		
		// Covers only the nodes still queued, not those already returned or dropped; the indexes
		// in the output refer to this list.
		List<MonoOrderNode> totalOrder = new ArrayList<MonoOrderNode>(
				nextNodes);

		// Each unordered pair is tested once, with the lower index first, and a line such as "3 >=
		// 5" is written only when the result is True.
		for (int i = 0; i < totalOrder.size(); i++) {
			for (int j = i + 1; j < totalOrder.size(); j++) {

				try {
					TernaryAtom atLeastAsGood;
					if (totalOrder.get(i).getMapping() != null) {
						atLeastAsGood = monotonicity
								.atLeastAsGood(totalOrder.get(i).getTree(),
										totalOrder.get(j).getTree(), totalOrder
												.get(i).getMapping(), totalOrder
												.get(j).getMapping());
					} else {
						atLeastAsGood = monotonicity
								.atLeastAsGood(totalOrder.get(i).getTree(),
										totalOrder.get(j).getTree(), totalOrder
												.get(i).getRuns(), totalOrder
												.get(j).getRuns());
					}
					if (atLeastAsGood.equals(TernaryAtom.True)) {
						write.write(i + " >= " + j + "\n");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		if(write != null){
			try {
				write.close();
			} catch (IOException e) {				
				e.printStackTrace();
			}
		}
	}

	/**
	 * Order the queue of nodes which ones should be considered first.
	 */
	private void sortNodes() {

		// Groups nodes by the product of their average node count and average edge count per run,
		// then queues the groups smallest product first.
		Map<Integer, Set<MonoOrderNode>> factori = new HashMap<Integer, Set<MonoOrderNode>>();

		Set<Integer> factors = new HashSet<Integer>();

		Iterator<MonoOrderNode> nodeIter = nextNodes.iterator();
		while (nodeIter.hasNext()) {
			MonoOrderNode node = nodeIter.next();

			int nrNodes = 0;
			int nrEdges = 0;
			Iterator<Run> runIter = node.getRuns().iterator();
			while (runIter.hasNext()) {
				Run run = runIter.next();
				nrNodes += run.getNodes().size();
				nrEdges += run.getEdges().size();
			}

			// Integer division: runs with 5 and 7 nodes and 4 and 6 edges give 12/2 = 6 and 10/2 =
			// 5, so the factor is 30.
			nrNodes /= node.getRuns().size();
			nrEdges /= node.getRuns().size();

			int factor = nrNodes * nrEdges;

			// Nodes with the same factor share a HashSet, so their relative order is not defined
			// and a node queued twice appears once.
			Set<MonoOrderNode> nodes = factori.get(factor);
			if (nodes == null) {
				nodes = new HashSet<MonoOrderNode>();
			}
			nodes.add(node);

			factori.put(factor, nodes);

			factors.add(factor);
		}

		List<Integer> lfactors = new ArrayList<Integer>(factors);

		Collections.sort(lfactors);

		// A new queue is built, so the old queue order is discarded completely.
		nextNodes = new LinkedList<MonoOrderNode>();

		Iterator<Integer> iter = lfactors.iterator();
		while (iter.hasNext()) {
			int i = iter.next();
			nextNodes.addAll(factori.get(i));
		}
	}

}
