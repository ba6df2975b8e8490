/*
 * Checks whether one process tree is at least as good as another for sojourn time using role
 * information. It gathers each tree's arrival process and, keyed by name, the originator roles and
 * the distributions and roles of manual tasks. These go with the runs of both trees into a
 * MatchingGraph bounded by 10000. The matching runs on a MatchingGraphThread that is waited on for
 * at most seven seconds; a valid result gives True and anything else gives Unknown. Overloads
 * without runs create them with one Runner per tree, and those taking a MonoMap or partial
 * mappings answer through the two-tree or runs form.
 */
package org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.petra.monotonicity.MonotonicityImpl;
import org.ralvovik.plugins.petra.monotonicity.expressions.TernaryAtom;
import org.ralvovik.plugins.petra.monotonicity.map.MonoMap;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.impl.ArrivalProcess;
import org.ralvovik.plugins.properties.processmodel.impl.Role;
import org.ralvovik.plugins.properties.processmodel.impl.TaskDistribution;
import org.ralvovik.plugins.properties.processmodel.impl.ThroughputTime;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.Task;

public class GeneralSojournTime10000Roles extends MonotonicityImpl {

	public String getName() {
		return "Sojourn Time for general models with Role information (10000)";
	}

	public Set<Class<? extends Property<?>>> getMonotoneProperties() {
		Set<Class<? extends Property<?>>> ret = new HashSet<Class<? extends Property<?>>>();
		ret.add(ThroughputTime.class);
		return ret;
	}

	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp,
			MonoMap map) throws Exception {

		// Answers through the two-tree overload, which builds its own runs.
		return atLeastAsGood(T, Tp);
	}

	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp)
			throws Exception {
		// Runs are created separately for T and for Tp, then compared through the runs overload,
		// which supplies the default pairs.
		Runner runner = new Runner(T);
		Set<Run> runs = runner.createRuns();
		Runner runnerp = new Runner(Tp);
		Set<Run> runsp = runnerp.createRuns();
		return atLeastAsGood(T, Tp, runs, runsp);
	}

	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp,
			Map<UUID, Set<UUID>> partialMappingT,
			Map<UUID, Set<UUID>> partialMappingTp) throws Exception {
		return atLeastAsGood(T, Tp);
	}

	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp,
			Set<Run> runsT, Set<Run> runsTp) throws Exception {
		// Builds the pairs passed as at-least-as-good arrivals: the arrival process of T paired
		// with itself, and that of Tp paired with itself.
		Set<Pair<ArrivalProcess, ArrivalProcess>> atLeastAsGoodArrivals = new HashSet<Pair<ArrivalProcess, ArrivalProcess>>();
		atLeastAsGoodArrivals.add(new Pair<ArrivalProcess, ArrivalProcess>(
				(ArrivalProcess) T
						.getIndependentProperty(ArrivalProcess.class),
				(ArrivalProcess) T
						.getIndependentProperty(ArrivalProcess.class)));
		atLeastAsGoodArrivals.add(new Pair<ArrivalProcess, ArrivalProcess>(
				(ArrivalProcess) Tp
						.getIndependentProperty(ArrivalProcess.class),
				(ArrivalProcess) Tp
						.getIndependentProperty(ArrivalProcess.class)));
		Set<Pair<TaskDistribution, TaskDistribution>> atLeastAsGoodTaskDistributions = new HashSet<Pair<TaskDistribution, TaskDistribution>>();
		// Likewise, each manual task in either tree contributes its TaskDistribution paired with
		// itself; other node kinds add nothing.
		for(Node n : T.getNodes()) {
			if(n instanceof Task.Manual) {
				atLeastAsGoodTaskDistributions.add(new Pair<TaskDistribution, TaskDistribution>((TaskDistribution) n.getIndependentProperty(TaskDistribution.class), (TaskDistribution) n.getIndependentProperty(TaskDistribution.class)));
			}
		}
		for(Node n : Tp.getNodes()) {
			if(n instanceof Task.Manual) {
				atLeastAsGoodTaskDistributions.add(new Pair<TaskDistribution, TaskDistribution>((TaskDistribution) n.getIndependentProperty(TaskDistribution.class), (TaskDistribution) n.getIndependentProperty(TaskDistribution.class)));
			}
		}
		return atLeastAsGood(T, Tp, atLeastAsGoodArrivals, atLeastAsGoodTaskDistributions, runsT, runsTp);
	}

	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp, MonoMap map,
			Set<Run> runsT, Set<Run> runsTp) throws Exception {
		// Answers as the runs overload, without the map.
		return atLeastAsGood(T, Tp, runsT, runsTp);
	}

	public TernaryAtom atLeastAsGood(
			ProcessTree T,
			ProcessTree Tp, Set<Pair<ArrivalProcess, ArrivalProcess>> atLeastAsGoodArrivals,
			Set<Pair<TaskDistribution, TaskDistribution>> atLeastAsGoodTaskDistributions,
			Set<Run> runsT, Set<Run> runsTp) throws Exception {
		ArrivalProcess arrT = (ArrivalProcess) T.getIndependentProperty(ArrivalProcess.class);
		ArrivalProcess arrTp = (ArrivalProcess) Tp.getIndependentProperty(ArrivalProcess.class);
		// These maps are keyed by name, so when two originators or two manual tasks share a name,
		// only the last one visited is kept.
		Map<String, String> orgRole = new HashMap<String, String>();
		for(Originator org1 : T.getOriginators()) {
			String role = ((String) org1.getIndependentProperty(Role.class));
			orgRole.put(org1.getName(), role);
		}
		Map<String, String> orgRolep = new HashMap<String, String>();
		for(Originator org1 : Tp.getOriginators()) {
			String role = ((String) org1.getIndependentProperty(Role.class));
			orgRolep.put(org1.getName(), role);
		}
		Map<String, TaskDistribution> taskDistr = new HashMap<String, TaskDistribution>();
		Map<String, String> taskRole = new HashMap<String, String>();
		for(Node n : T.getNodes()) {
			if(n instanceof Task.Manual) {
				taskDistr.put(n.getName(), (TaskDistribution) n.getIndependentProperty(TaskDistribution.class));
				taskRole.put(n.getName(), (String) n.getIndependentProperty(Role.class));
			}
		}
		Map<String, TaskDistribution> taskDistrp = new HashMap<String, TaskDistribution>();
		Map<String, String> taskRolep = new HashMap<String, String>();
		for(Node n : Tp.getNodes()) {
			if(n instanceof Task.Manual) {
				taskDistrp.put(n.getName(), (TaskDistribution) n.getIndependentProperty(TaskDistribution.class));
				taskRolep.put(n.getName(), (String) n.getIndependentProperty(Role.class));
			}
		}
		
		MatchingGraph matchGraph = new MatchingGraph(atLeastAsGoodArrivals, atLeastAsGoodTaskDistributions, arrT,arrTp, orgRole, orgRolep, taskDistr, taskDistrp, taskRole, taskRolep, runsT ,runsTp, null, 10000);
		
		MatchingGraphThread thread = new MatchingGraphThread(matchGraph);
		
		// wait at most 7 seconds for the matching to finish
		thread.join(7000);

		// The result is read once join returns, whether the matching finished or the seven-second
		// wait ran out.
		if(thread.isValid()) {
			return TernaryAtom.True;
		} else {
			return TernaryAtom.Unknown;
		}
	}

}
