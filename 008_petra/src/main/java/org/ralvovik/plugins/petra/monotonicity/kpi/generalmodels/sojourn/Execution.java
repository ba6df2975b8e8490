/*
 * Indexes a process tree's manual tasks by name, mapping each name to every originator listed on
 * any task with that name. The constructor fills the index and the getter reads it.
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

public class Execution {
	Map<String, Set<Originator>> execution = new HashMap<String, Set<Originator>>();
	public Execution(ProcessTree T){
		for (Node n : T.getNodes()){
			if (n instanceof Task.Manual){
				Set<Originator> orgs = execution.get(n.getName());
				if (orgs == null){
					orgs = new HashSet<Originator>();
				}
				for (Originator org : ((Task.Manual) n).getOriginators()){
					orgs.add(org);
				}
				execution.put(n.getName(), orgs);
			}
		}
	}
	public Set<Originator> getExecution(String activity){
		// Returns null for a name that no manual task carries.
		return execution.get(activity);
	}
}
