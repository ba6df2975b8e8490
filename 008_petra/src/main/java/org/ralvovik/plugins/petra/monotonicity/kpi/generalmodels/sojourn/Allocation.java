/*
 * Inverts the resource assignment of a process tree: for each originator on any manual task it
 * collects the names of those tasks. A name appears once per originator even when several tasks
 * share it.
 */
package org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.Task;

public class Allocation {
	Map<Originator, Set<String>> allocation = new HashMap<Originator, Set<String>>();
	public Allocation(ProcessTree T){
		for (Node n : T.getNodes()){
			if (n instanceof Task.Manual){
				for (Originator org : ((Task.Manual) n).getOriginators()){
					Set<String> activities = allocation.get(org);
					if (activities == null){
						activities = new HashSet<String>();
					}
					activities.add(n.getName());
					allocation.put(org, activities);
				}
			}
		}
	}
	public Set<String> getAllocation(Originator org){
		// Returns null when the originator is on no manual task.
		return allocation.get(org);
	}
}
