/*
 * Keeps one local order per added monotonicity notion and passes every added tree, wrapped in a
 * single shared node, to each of them; subclasses choose which local order type
 * addMonotonicityNotion creates. getNext hands out the next node of the first local order that
 * still has one. With no notions at all, trees go into a backup list and come out in insertion
 * order with a null ID. Cut-offs reported through removedFromParetoFront reach every local order.
 */
package org.ralvovik.plugins.petra.monotonicity.paretofront;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.petra.monotonicity.Monotonicity;
import org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn.Run;
import org.ralvovik.processtree.ProcessTree;

/** Class to store the ordering for the Pareto front and measure a monotonicity-not */
public abstract class MonotonicityOrderGlobalImpl implements MonotonicityOrderGlobal {
	
	/** List of monotonicity notions */
	protected List<Monotonicity> monotonicityNotions;
	
	/** List of local Pareto fronts under the monotonicity assumption */
	protected List<MonotonicityOrderLocal> localMonotonicity;
	
	/** Nodes with trees if no monotonicity is applied */
	private List<MonoOrderNode> backup = new ArrayList<MonoOrderNode>();

	/** List of all nodes added to this class */
	private List<MonoOrderNode> nodes = new ArrayList<MonoOrderNode>();

	
	/**
	 * Position of the next backup node to hand out; it only ever grows.
	 */
	private int indexBackup = 0;
	
	public MonotonicityOrderGlobalImpl() {
		monotonicityNotions = new ArrayList<Monotonicity>();
		localMonotonicity = new ArrayList<MonotonicityOrderLocal>();
		
		backup = new ArrayList<MonoOrderNode>();
	}
	
	@Override
	public List<MonotonicityOrderLocal> getMonotonicityOrderLocals() {
		return localMonotonicity;
	}
	
	@Override
	public List<MonoOrderNode> getNodes() {
		return nodes;
	}
	
	@Override
	public void addProcessTree(ProcessTree tree, Map<UUID, Set<UUID>> mapping) {
		
		// One node object is shared by all local orders, so the edges of different notions sit on
		// the same node, kept apart by the notion key.
		MonoOrderNode monoNode = new MonoOrderNode(tree, mapping);
		
		nodes.add(monoNode);
		
		// A local order that throws is reported and skipped; the tree still reaches the remaining
		// orders and the node list.
		for (MonotonicityOrderLocal localMono : localMonotonicity) {
			try {
				localMono.addMonoOrderNode(monoNode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Trees go to the backup only while no notion exists; trees added before a notion is added
		// are not handed to that notion later.
		if (localMonotonicity.size() == 0) {
			backup.add(monoNode);
		}
		
	}
	
	@Override
	public void addProcessTree(ProcessTree tree, Set<Run> runs) {
		
		
		MonoOrderNode monoNode = new MonoOrderNode(tree, runs);
		
		nodes.add(monoNode);
		
		for (MonotonicityOrderLocal localMono : localMonotonicity) {
			try {
				localMono.addMonoOrderNode(monoNode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (localMonotonicity.size() == 0) {
			backup.add(monoNode);
		}
	}
	
	@Override
	public boolean hasNext() {
		// True as soon as any local order still has a node queued.
		for (MonotonicityOrderLocal localMono : localMonotonicity) {
			if (localMono.hasNext()) {
				return true;
			}
		}
		// Without notions, the backup index decides. Example: three trees added, no notions: true
		// for index 0, 1 and 2, false at 3.
		if (localMonotonicity.size() == 0) {
			return indexBackup < backup.size();
		}
		
		return false;
	}
	
	@Override
	public Pair<ProcessTree, UUID> getNext() {
		
		for (MonotonicityOrderLocal localMono : localMonotonicity) {
			if (localMono.hasNext()) {
				MonoOrderNode monoNode = localMono.getNext();
				
				// The handed-out node leaves the node list, so getNodes then holds only nodes not
				// yet returned through a local order.
				nodes.remove(monoNode);
				
				return new Pair<ProcessTree, UUID>(monoNode.getTree(), monoNode.getID());
			}
		}
		if (localMonotonicity.size() == 0) {
			// The ID is null because with no local order there is nothing that could later receive
			// a cut-off for it.
			return new Pair<ProcessTree, UUID>(backup.get(indexBackup++).getTree(), null);
		}
		
		// Reached when local orders exist but none has nodes left; callers check hasNext first.
		return null;
	}
	
	@Override
	public void removedFromParetoFront(Set<Pair<UUID, ProcessTree>> removedElements) {
		
		// Notify all local monotonicity classes
		for (Pair<UUID, ProcessTree> removedElement : removedElements) {
			
			// Each removed ID goes to every local order, and one message is printed per element
			// and order.
			for (MonotonicityOrderLocal localMono : localMonotonicity) {
				System.out.println("Added cut-off point");
				localMono.addCutOffPoint(removedElement.getFirst());
			}
		}
	}
	
	@Override
	public void printOrdering() {
		for (MonotonicityOrderLocal localMono : localMonotonicity) {
			localMono.printOrdering();
		}
		
	}
	


}
