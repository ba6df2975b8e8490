/*
 * Offers three checks of whether a second process model is at least as good as a first with
 * respect to resources. One compares the expected occurrences of manual activities, one compares
 * resource counts per mapped activity, and one compares resource counts per role. The first also
 * folds in whether the MonoMap is a valid mapping; the other two return only True or Unknown.
 */
package org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.petra.monotonicity.auxiliary.MonotonicityAuxiliary;
import org.ralvovik.plugins.petra.monotonicity.expressions.TernaryAtom;
import org.ralvovik.plugins.petra.monotonicity.expressions.TernaryLogic;
import org.ralvovik.plugins.petra.monotonicity.map.MonoMap;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.Task;
import org.ralvovik.processtree.Task.Manual;
import org.ralvovik.processtree.impl.ProcessTreeImpl;

public class CheckResourceUtilisation {
	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp, MonoMap map){
		TernaryAtom res = TernaryAtom.True;
		//	check the validity of the map
		res = TernaryLogic.and(res, MonotonicityAuxiliary.isValidMapping(T, Tp, map));
		
		Map<String, Double> occurrencesT = new HashMap<String, Double>();
		Map<String, Double> occurrencesTp = new HashMap<String, Double>();

		fillOccurrences(occurrencesT, T);
		fillOccurrences(occurrencesTp, Tp);
		
		boolean allSmaller = true;
		boolean someSmaller = false;
		// Example: T has A at 0.5 and B at 1.0, and Tp has A at 0.8 and no B. A sets someSmaller
		// and B clears allSmaller, so the result is Unknown anded with the map check. With no
		// manual tasks in T, allSmaller stays true.
		for (String act : occurrencesT.keySet()) {
			if (occurrencesTp.get(act) == null) {
				allSmaller = false;
			} else if (occurrencesT.get(act) <= occurrencesTp.get(act)) {
				someSmaller = true;
			} else {
				allSmaller= false;
			}
		}
		if (allSmaller){
			return TernaryLogic.and(res, true);
		} else if (someSmaller){
			return TernaryLogic.and(res, TernaryAtom.Unknown);
		} else {
			return TernaryLogic.and(res, false);
		}
	}
	public TernaryAtom atLeastAsGood(Map<Originator, Manual> raT,
			Map<Originator, Manual> raTp, Set<Run> runsT, Set<Run> runsTp, Set<Pair<String, String>> mapA) {
//		first count the resources allocated to each activity
		Set<Manual> activities = new HashSet<Task.Manual>();
		Set<Manual> activitiesp = new HashSet<Task.Manual>();
		Map<Manual, Integer> resCount = new HashMap<Task.Manual, Integer>();
		Map<Manual, Integer> resCountp = new HashMap<Task.Manual, Integer>();
		
		// Each originator is assigned one manual activity here, so the count is how many
		// originators share that activity.
		for (Originator res : raT.keySet()){
			Manual act = raT.get(res);
			activities.add(act);
			Integer count = resCount.get(act);
			if (count == null){
				count = 0;
			}
			resCount.put(act, ++count);
		}
		for (Originator resp : raTp.keySet()){
			Manual actp = raTp.get(resp);
			activitiesp.add(actp);
			Integer countp = resCountp.get(actp);
			if (countp == null){
				countp = 0;
			}
			resCountp.put(actp, ++countp);
		}
		
		for (Manual act : activities){
			for (Manual actp : activitiesp){
				// mapA must not be null here. Only activity pairs it relates by name are compared,
				// and T having fewer resources than Tp on any such pair yields Unknown.
				if (mapA.contains(new Pair<String, String>(act.getName(), actp.getName()))){
					if (resCount.get(act) < resCountp.get(actp)){
						return TernaryAtom.Unknown;
					}
				}
			}
		}
		return TernaryAtom.True;
	}
	public TernaryAtom atLeastAsGood(Map<String, String> resRole, Map<String, String> resRolep) {
		Set<String> roles = new HashSet<String>();
		Set<String> rolesp = new HashSet<String>();

		Map<String, Integer> resPerRoleCount = new HashMap<String, Integer>();
		Map<String, Integer> resPerRoleCountp = new HashMap<String, Integer>();
		
		for (String res : resRole.keySet()){
			String role = resRole.get(res);
			roles.add(role);
			Integer count = resPerRoleCount.get(role);
			if (count == null){
				count = 0;
			}
			resPerRoleCount.put(role, ++count);
		}
		for (String res : resRolep.keySet()){
			String role = resRolep.get(res);
			rolesp.add(role);
			Integer count = resPerRoleCountp.get(role);
			if (count == null){
				count = 0;
			}
			resPerRoleCountp.put(role, ++count);
		}
		
		// Roles are matched ignoring case. For example, 2 resources in role clerk in the first map
		// against 3 in Clerk in the second gives Unknown.
		for (String role : roles){
			for (String rolep : rolesp){
				if (role.equalsIgnoreCase(rolep)){
					if (resPerRoleCount.get(role) < resPerRoleCountp.get(rolep)){
						return TernaryAtom.Unknown;
					}
				}
			}
		}
		return TernaryAtom.True;
	}

	private void fillOccurrences(Map<String, Double> occur, ProcessTree tree) {
		// Probabilities are computed on a new tree built from the input rather than on the input
		// itself.
		ProcessTree temp = new ProcessTreeImpl(tree);
		MonotonicityAuxiliary.computeProbabilities(temp);
		for (Node n : temp.getNodes()) {
			if (n instanceof Task.Manual) {
				Double occ = occur.get(n.getName());
				if (occ == null) {
					occ = 0.0;
				}
				try {
					// If the occurrence cannot be computed, the name is still recorded and this
					// node contributes 0. Tasks that share a name add up.
					occ += MonotonicityAuxiliary.computeOccurrence(n);
				} catch (IllegalAccessException | InstantiationException e) {
					e.printStackTrace();
				}
				occur.put(n.getName(), occ);
			}
		}
	}

}
