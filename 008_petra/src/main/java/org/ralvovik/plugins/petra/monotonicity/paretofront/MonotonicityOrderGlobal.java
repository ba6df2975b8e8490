package org.ralvovik.plugins.petra.monotonicity.paretofront;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.petra.monotonicity.Monotonicity;
import org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn.Run;
import org.ralvovik.processtree.ProcessTree;

/**
 * Class to store the ordering for a monotonicity for all Pareto fronts
 */
public interface MonotonicityOrderGlobal {
	
	public void addMonotonicityNotion(Monotonicity monotonicity);
	
	public List<MonotonicityOrderLocal> getMonotonicityOrderLocals();
	
	public List<MonoOrderNode> getNodes();
	
	public void addProcessTree(ProcessTree tree, Map<UUID, Set<UUID>> mapping);
	
	public void addProcessTree(ProcessTree tree, Set<Run> runs);
	
	/**
	 * True while any local order still has trees, or, when no notion was added, while the fallback
	 * list does.
	 */
	public boolean hasNext();
	
	/**
	 * The UUID is the node ID to pass back later as a cut-off; it is null when no notion exists.
	 */
	public Pair<ProcessTree, UUID> getNext();

	/** Add that the provided Pareto-front elements are cut-off */
	public void removedFromParetoFront(Set<Pair<UUID, ProcessTree>> removedElements);
	
	@Deprecated
	public void printOrdering();
	
}
