/*
 * Keeps a queue of nodes for one monotonicity notion, links them by at-least-as-good edges, and
 * hands them out parents first. Adding a node compares it both ways with every queued node through
 * the notion's atLeastAsGood, then adds edges from the new node to the worse nodes and their
 * children and from the better nodes to the new node and its children, and re-sorts the queue.
 * getNext polls the head and detaches it from its neighbours' edge lists. addCutOffPoint drops a
 * node and every node reachable below it from the queue.
 */
package org.ralvovik.plugins.petra.monotonicity.paretofront;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;

import org.ralvovik.plugins.petra.monotonicity.Monotonicity;
import org.ralvovik.plugins.petra.monotonicity.expressions.TernaryAtom;
import org.ralvovik.processtree.ProcessTree;

/**
 * Class representing one Pareto front for a monotonicity assumption
 */
public class MonotonicityOrderLocalImpl implements MonotonicityOrderLocal {
	
	/** The monotonicity assumption */
	private Monotonicity monotonicity;
	
	/** Set of all the node IDs that have been removed from the front */
	private Set<UUID> cutOffNodeIDs = new HashSet<UUID>();
	
	/** All nodes in front of track */
	private Queue<MonoOrderNode> nextNodes = new LinkedList<MonoOrderNode>();
	
	/** Mapping from UUID to monotonicity node */
	private Map<UUID, MonoOrderNode> mappingNodes = new HashMap<UUID, MonoOrderNode>();
	
	@Override
	public void setMonotonicityClass(Monotonicity monotonicity) {
		this.monotonicity = monotonicity;
	}
	@Override
	public Monotonicity getMonotonicityClass() {
		return monotonicity;
	}
	
	/**
	 * Builds a node from the mapping and adds it like addMonoOrderNode; the node is not known to
	 * any global order.
	 */
	public void addProcessTree(ProcessTree tree, Map<UUID, Set<UUID>> mapping) throws Exception {
		MonoOrderNode node = new MonoOrderNode(tree, mapping);
		
		addMonoOrderNodePrivate(node);
	}
	@Override
	public void addMonoOrderNode(MonoOrderNode monoNode) throws Exception {
		addMonoOrderNodePrivate(monoNode);
	}
	
	private void addMonoOrderNodePrivate(MonoOrderNode monoNode) throws Exception {

		int debug = 0;
		
		// Registered by ID before comparing, so addCutOffPoint can later find this node and any
		// node already queued.
		mappingNodes.put(monoNode.getID(), monoNode);
		
		// The first node has nothing to compare with, so it gets no edges.
		if (nextNodes.isEmpty()) {
			nextNodes.add(monoNode);
		} else {
			
			Set<MonoOrderNode> betterNodes = new HashSet<MonoOrderNode>();
			Set<MonoOrderNode> worseNodes = new HashSet<MonoOrderNode>();

			// The loop below drains the queue by polling, so this copy keeps the original order
			// for restoring afterwards.
			Queue<MonoOrderNode> nextNodesCopy = new LinkedList<MonoOrderNode>(nextNodes);
			
			// Runs until the queue is empty; cut-offs made inside the loop also remove nodes lying
			// below a worse node, so those are dropped without being compared.
			while (hasNext()) {

				MonoOrderNode nextNode = nextNodes.poll();
				
				TernaryAtom atLeastAsGood;
				// The overload is picked by the queued node: its mapping when set, otherwise the
				// runs of both nodes.
				if (nextNode.getMapping() != null) {
					atLeastAsGood = monotonicity.atLeastAsGood(monoNode.getTree(),  nextNode.getTree(), monoNode.getMapping(),
							nextNode.getMapping());
				} else {
					atLeastAsGood = monotonicity.atLeastAsGood(monoNode.getTree(),  nextNode.getTree(), monoNode.getRuns(), nextNode.getRuns());

				}
				
				// The new node is at least as good as the queued one, so the queued node counts as
				// worse.
				if (atLeastAsGood.equals(TernaryAtom.True)) {
					worseNodes.add(nextNode);
					
					// Add the cut-off point
					addCutOffPoint(nextNode.getID());
				} else {
					
					// Only tested when the first result is not True, so a pair that is at least as
					// good both ways is recorded as worse only.
					if (nextNode.getMapping() != null) {
						atLeastAsGood = monotonicity.atLeastAsGood(nextNode.getTree(), monoNode.getTree(), nextNode.getMapping(),
								monoNode.getMapping());
					} else {
						atLeastAsGood = monotonicity.atLeastAsGood(nextNode.getTree(),  monoNode.getTree(), nextNode.getRuns(), monoNode.getRuns());

					}
					
					if (atLeastAsGood.equals(TernaryAtom.True)) {
						betterNodes.add(nextNode);
					}
				}
			}
			
			// The new node becomes parent of each worse node and of that node's direct children,
			// one level deep; the contains checks keep one edge per pair. Example: A is worse and
			// A already has child B, so new node N gets edges to A and B.
			for (MonoOrderNode worse : worseNodes) {

				if (!monoNode.getChildren(monotonicity).contains(worse)) {
					monoNode.addChild(monotonicity, worse);
					worse.addParent(monotonicity, monoNode);
					debug++;
				}
				
				for (MonoOrderEdge e : worse.getOutgoingEdges(monotonicity)) {
					
					if (!monoNode.getChildren(monotonicity).contains(e.getTarget())) {
						monoNode.addChild(monotonicity, e.getTarget());
						e.getTarget().addParent(monotonicity, monoNode);
						debug++;
					}
				}
			}
			
			// Each better node becomes parent of the new node and of its current children, which
			// by now include the worse nodes and their children. Example: P is better and N has
			// children A and B, so P gains edges to N, A and B.
			for (MonoOrderNode better : betterNodes) {

				if (!better.getChildren(monotonicity).contains(monoNode)) {
					better.addChild(monotonicity, monoNode);
					monoNode.addParent(monotonicity, better);
					debug++;
				}
				
				for (MonoOrderEdge e : monoNode.getOutgoingEdges(monotonicity)) {
					
					if (!better.getChildren(monotonicity).contains(e.getTarget())) {
						better.addChild(monotonicity, e.getTarget());
						e.getTarget().addParent(monotonicity, better);
						debug++;
					}
				}
			}		
			
			// The queue is restored from the copy with the new node at the end, and clearing the
			// set undoes the cut-offs made during comparison.
			nextNodes = new LinkedList<MonoOrderNode>(nextNodesCopy);
			nextNodes.add(monoNode);
			
			cutOffNodeIDs = new HashSet<UUID>();
			// Sorting moves the new node behind any parents it now has in the queue.
			sortNextNodes();

		}
		
		// debug counts the edge pairs added by this call only.
		System.out.println("We have " + debug + " edges in the graph");
	}
	
	@Override
	public boolean hasNext() {
		return !nextNodes.isEmpty();
	}
	
	@Override
	public MonoOrderNode getNext() {
		// After sorting, the head is a node placed before all of its queued children.
		MonoOrderNode next = nextNodes.poll();
		
		removeNode(next);

		return next;
	}
	
	
	/**
	 * The remove is a no-op after poll. Dropping this node from each neighbour's edge lists means
	 * later sorts no longer count it as a parent of its children.
	 */
	private void removeNode(MonoOrderNode node) {
		nextNodes.remove(node);
		
		for (MonoOrderEdge incoming : node.getIncomingEdges(monotonicity)) {
			incoming.getSource().removeChild(monotonicity, node);
		}
		
		for (MonoOrderEdge outgoing : node.getOutgoingEdges(monotonicity)) {
			outgoing.getTarget().removeParent(monotonicity, node);
		}
	}
	
	
	private void cleanNextNodes() {
		Queue<MonoOrderNode> nextNodesClone = new LinkedList<MonoOrderNode>();
		
		while (!nextNodes.isEmpty()) {
			MonoOrderNode nextNode = nextNodes.poll();
			
			if (!cutOffNodeIDs.contains(nextNode)) { 
				nextNodesClone.add(nextNode);
			}
		}
		
		nextNodes = nextNodesClone;
		
		sortNextNodes();
	}
		
	/** Reorders the queue so that every node comes after all of its parents that are in the queue */
	private void sortNextNodes() {	

		// Repeated passes: each pass places every node whose parents are all already placed.
		// Example: queue C, B, A with edges A to B and B to C: pass one places A, pass two B, pass
		// three C, giving A, B, C.
		Queue<MonoOrderNode> nextNodesCopy = new LinkedList<MonoOrderNode>(nextNodes);
		nextNodes = new LinkedList<MonoOrderNode>();
		
		while (!nextNodesCopy.isEmpty()) {
			Queue<MonoOrderNode> toBeAdded = new LinkedList<MonoOrderNode>();
			for (MonoOrderNode next : nextNodesCopy) {
				Set<MonoOrderNode> ancestors = new HashSet<MonoOrderNode>(next.getParents(monotonicity));
				ancestors.removeAll(nextNodes);
				if (ancestors.isEmpty()) {
					toBeAdded.add(next);
				}
			}
			
			nextNodes.addAll(toBeAdded);
			nextNodesCopy.removeAll(toBeAdded);
		}
	}

	private void sortNextNodesOld() {
		Stack<MonoOrderNode> reverseOrderNodes = new Stack<MonoOrderNode>();
		
		while (!nextNodes.isEmpty()) {
			
			MonoOrderNode n = nextNodes.poll();
			
			Set<MonoOrderNode> children = new HashSet<MonoOrderNode>(n.getChildren(monotonicity));
			
			children.removeAll(nextNodes);
			
			if (children.containsAll(n.getChildren(monotonicity))) {
				reverseOrderNodes.add(n);
			} else {
				nextNodes.add(n);
			}
			
		}
		
		nextNodes = new LinkedList<MonoOrderNode>();
		
		while (!reverseOrderNodes.isEmpty()) {
			nextNodes.add(reverseOrderNodes.pop());
		}
		
	}
	
	/** Cuts off the node and, recursively, all nodes it is better than */
	@Override
	public void addCutOffPoint(UUID monoNodeID) {
		
		// An ID already cut off ends the recursion, so a shared descendant is handled once.
		if (cutOffNodeIDs.contains(monoNodeID)) {
			return;
		}
		
		cutOffNodeIDs.add(monoNodeID);

		
		// Only nodes added to this order are in the map.
		MonoOrderNode monoNode = mappingNodes.get(monoNodeID);

		nextNodes.remove(monoNode);
		
		// Recurses along outgoing edges. Example: with edges A to B and B to C, cutting A also
		// cuts B and C.
		for (MonoOrderEdge e : monoNode.getOutgoingEdges(monotonicity)) {
			addCutOffPoint(e.getTarget().getID());
		}
	}
	
	@Override
	public void printOrdering() {
		
		// One file per notion name in the system temp directory; FileWriter replaces any earlier
		// file of that name.
		File file = new File(System.getProperty("java.io.tmpdir") + "/Ordering" + monotonicity.getName() + ".txt");
		
		FileWriter write = null;
		
		try {
			write = new FileWriter(file);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// The numbers written are positions in this snapshot of the queue.
		List<MonoOrderNode> totalOrder = new ArrayList<MonoOrderNode>(nextNodes);
		
		for (int i = 0; i < totalOrder.size(); i++) {
			for (int j = i+1; j < totalOrder.size(); j++) {
				
				
				try {
					// Only pairs with i before j in queue order are compared, by mapping or else by runs.
					TernaryAtom atLeastAsGood;
					if (totalOrder.get(i).getMapping() != null) {
						atLeastAsGood = monotonicity.atLeastAsGood(totalOrder.get(i).getTree(),  totalOrder.get(j).getTree(), totalOrder.get(i).getMapping(),
								totalOrder.get(j).getMapping());
					} else {
						atLeastAsGood = monotonicity.atLeastAsGood(totalOrder.get(i).getTree(),  totalOrder.get(j).getTree(), totalOrder.get(i).getRuns(),
								totalOrder.get(j).getRuns());
					}
					
					if (atLeastAsGood.equals(TernaryAtom.True)) {
						// i is at least as good as j
						write.write(i + " >= " + j + "\n");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
			
		}
		
		// write stays null when opening the file failed, so there is nothing to close.
		if (write != null) {
			try {
				write.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		
	}

}
