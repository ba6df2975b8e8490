/*
 * Wraps one process tree with either a mapping or a set of runs, a random ID, and per-monotonicity
 * lists of outgoing and incoming edges. Child and parent links are stored on separate nodes, so
 * callers pair addChild with addParent and removeChild with removeParent to keep both ends
 * consistent. Looking up a notion with no edges yields an empty list rather than null.
 */
package org.ralvovik.plugins.petra.monotonicity.paretofront;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ralvovik.plugins.petra.monotonicity.Monotonicity;
import org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn.Run;
import org.ralvovik.processtree.ProcessTree;

/**
 * Class to denote the nodes of the monotonicity order
 */
public class MonoOrderNode {

	
	/** Process tree that belongs to this node */
	private ProcessTree tree;
	
	/** Maping for the tree */
	private Map<UUID, Set<UUID>> mapping = null;

	/** Runs for this tree */
	private Set<Run> runs = null;
	
	/** ID for this note, also used as cutoff value */
	private UUID id;
	
	/** 
	 * List of edges from this node to the nodes it is better than 
	 */
	
	private Map<Monotonicity, List<MonoOrderEdge>> outgoingEdges;
	
	/**
	 * Edges into this node, keyed by notion; each edge here has this node as its target.
	 */
	private Map<Monotonicity, List<MonoOrderEdge>> incomingEdges;
	
	/**
	 * Only the mapping is set, so getRuns returns null; the local order tests getMapping for null
	 * to choose which comparison to run.
	 */
	public MonoOrderNode(ProcessTree tree, Map<UUID, Set<UUID>> mapping) {
		this.tree = tree;
		this.mapping = mapping;
		this.id = UUID.randomUUID();
		
		outgoingEdges = new HashMap<Monotonicity, List<MonoOrderEdge>>();
		incomingEdges = new HashMap<Monotonicity, List<MonoOrderEdge>>();
	}
	
	/**
	 * Only the runs are set, so getMapping returns null and comparisons against this node use
	 * runs.
	 */
	public MonoOrderNode(ProcessTree tree, Set<Run> runs) {
		this.tree = tree;
		this.runs = runs;
		this.id = UUID.randomUUID();
		
		outgoingEdges = new HashMap<Monotonicity, List<MonoOrderEdge>>();
		incomingEdges = new HashMap<Monotonicity, List<MonoOrderEdge>>();
	}
	
	
	/**
	 * Add a child node
	 */
	public void addChild(Monotonicity mono, MonoOrderNode node) {
		// No duplicate check is made here, so a second call with the same node adds a second edge;
		// the local order checks getChildren first.
		MonoOrderEdge edge = new MonoOrderEdge(this, node);
		
		List<MonoOrderEdge> edgesMono = outgoingEdges.get(mono);
		
		if (edgesMono == null) {
			edgesMono = new ArrayList<MonoOrderEdge>();
		}
		
		edgesMono.add(edge);
		// The put is needed because a new list may have been created above and is not yet in the
		// map.
		outgoingEdges.put(mono, edgesMono);
	}
	
	
	/**
	 * Removes only the first edge to node; breaking right after remove keeps the for-each iterator
	 * from running on a changed list. If no edge list exists for mono, iterating the null list
	 * throws a NullPointerException.
	 */
	public void removeChild(Monotonicity mono, MonoOrderNode node) {
		List<MonoOrderEdge> edgesMono = outgoingEdges.get(mono);
		
		for (MonoOrderEdge edge : edgesMono) {
			// MonoOrderNode does not override equals, so this compares node identity.
			if (edge.getTarget().equals(node)) {
				edgesMono.remove(edge);
				break;
			}
		}
		
		outgoingEdges.put(mono, edgesMono);
		
	}
	
	public void addParent(Monotonicity mono, MonoOrderNode node) {
		MonoOrderEdge edge = new MonoOrderEdge(node, this);
		
		List<MonoOrderEdge> edgesMono = incomingEdges.get(mono);
		
		if (edgesMono == null) {
			edgesMono = new ArrayList<MonoOrderEdge>();
		}
		
		edgesMono.add(edge);
		incomingEdges.put(mono, edgesMono);
	}
	
	public void removeParent(Monotonicity mono, MonoOrderNode node) {
		List<MonoOrderEdge> edgesMono = incomingEdges.get(mono);
		
		for (MonoOrderEdge edge : edgesMono) {
			if (edge.getSource().equals(node)) {
				edgesMono.remove(edge);
				break;
			}
		}
		
		incomingEdges.put(mono, edgesMono);		
	}
	
	/**
	 * Collecting into a set makes several edges to one target count as a single child.
	 */
	public Set<MonoOrderNode> getChildren(Monotonicity mono) {
		Set<MonoOrderNode> ret = new HashSet<MonoOrderNode>();
		
		for (MonoOrderEdge e : getOutgoingEdges(mono)) {
			ret.add(e.getTarget());
		}
		
		return ret;
	}
	
	public Set<MonoOrderNode> getParents(Monotonicity mono) {
		Set<MonoOrderNode> ret = new HashSet<MonoOrderNode>();
		
		for (MonoOrderEdge e : getIncomingEdges(mono)) {
			ret.add(e.getSource());
		}
		
		return ret;
	}

	
	/**
	 * Returns the live stored list when one exists, so changes to it change this node; otherwise
	 * an immutable empty list.
	 */
	public List<MonoOrderEdge> getOutgoingEdges(Monotonicity mono) {

		if (outgoingEdges.get(mono) != null) {
			return outgoingEdges.get(mono);
		}
		
		return Collections.emptyList();
	}
	
	public List<MonoOrderEdge> getIncomingEdges(Monotonicity mono) {
		

		if (incomingEdges.get(mono) != null) {
			return incomingEdges.get(mono);
		}
		
		return Collections.emptyList();
	}

	public ProcessTree getTree() {
		return tree;
	}

	public Map<UUID, Set<UUID>> getMapping() {
		return mapping;
	}


	public Set<Run> getRuns() {
		return runs;
	}

	public UUID getID() {
		return id;
	}
}
