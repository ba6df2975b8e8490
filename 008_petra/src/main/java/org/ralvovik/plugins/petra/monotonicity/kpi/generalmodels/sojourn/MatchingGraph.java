package org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.lpengines.factories.LPEngineFactory;
import org.ralvovik.lpengines.interfaces.LPEngine;
import org.ralvovik.lpengines.interfaces.LPEngine.EngineType;
import org.ralvovik.lpengines.interfaces.LPEngine.ObjectiveTargetType;
import org.ralvovik.lpengines.interfaces.LPEngine.Operator;
import org.ralvovik.lpengines.interfaces.LPEngine.VariableType;
import org.ralvovik.plugins.petra.monotonicity.expressions.TernaryAtom;
import org.ralvovik.plugins.petra.monotonicity.map.MonoMap;
import org.ralvovik.plugins.properties.processmodel.impl.ArrivalProcess;
import org.ralvovik.plugins.properties.processmodel.impl.EventDistribution;
import org.ralvovik.plugins.properties.processmodel.impl.TaskDistribution;
import org.ralvovik.processtree.Event;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.ProcessTreeElement;
import org.ralvovik.processtree.Task;

/**
 * Decides whether T is at least as good as Tp by matching their runs. A run of T is joined to a
 * run of Tp when {@link AtLeastAsGoodRuns} maps it into that run. T is at least as good when the
 * resources allow it and the probability of every run of T can be handed on along these joins
 * without any run of Tp receiving more than its own probability. Probabilities are turned into
 * whole numbers of units, n units for probability 1 ({@link #DEFAULT_UNITS} unless given); a run
 * of T hands on its units rounded down, a run of Tp takes its units rounded up. isValid() false
 * means that this could not be shown.
 */
public class MatchingGraph {

	public static final int DEFAULT_UNITS = 100;

	private ProcessTree T;
	private ProcessTree Tp;
	private MonoMap map;
	private Set<Run> runsT;
	private Set<Run> runsTp;
	private int n;
	private boolean runsCreated = false;

	private boolean roles = false;
	private Set<Pair<ArrivalProcess, ArrivalProcess>> atLeastAsGoodArrivals;
	private Set<Pair<TaskDistribution, TaskDistribution>> atLeastAsGoodTaskDistributions;
	private ArrivalProcess arrT;
	private ArrivalProcess arrTp;
	private Map<String, String> orgRole;
	private Map<String, String> orgRolep;
	private Map<String, TaskDistribution> taskDistr;
	private Map<String, TaskDistribution> taskDistrp;
	private Map<String, String> taskRole;
	private Map<String, String> taskRolep;
	private Set<Pair<String, String>> mapA;

	/**
	 * The runs are created from the trees, and the resources are compared by the expected number
	 * of executions of each manual task.
	 */
	public MatchingGraph(ProcessTree T, ProcessTree Tp, MonoMap map) {
		this(T, Tp, map, DEFAULT_UNITS);
	}

	public MatchingGraph(ProcessTree T, ProcessTree Tp, MonoMap map, int n) {
		this(T, Tp, map, null, null, n);
	}

	/**
	 * The resources are compared by the number of originators of the manual tasks.
	 */
	public MatchingGraph(ProcessTree T, ProcessTree Tp, MonoMap map, Set<Run> runsT, Set<Run> runsTp) {
		this(T, Tp, map, runsT, runsTp, DEFAULT_UNITS);
	}

	public MatchingGraph(ProcessTree T, ProcessTree Tp, MonoMap map, Set<Run> runsT, Set<Run> runsTp, int n) {
		this.T = T;
		this.Tp = Tp;
		this.map = map;
		this.runsT = runsT;
		this.runsTp = runsTp;
		this.n = n;
	}

	/**
	 * Works on names and roles instead of trees: the arrival processes must be related, and a task
	 * of T may be mapped onto a task of Tp with the same role (ignoring case) whose distribution is
	 * related to its own, unless mapA gives the task pairs. The resources are compared by the
	 * number of originators per role.
	 */
	public MatchingGraph(Set<Pair<ArrivalProcess, ArrivalProcess>> atLeastAsGoodArrivals,
			Set<Pair<TaskDistribution, TaskDistribution>> atLeastAsGoodTaskDistributions, ArrivalProcess arrT,
			ArrivalProcess arrTp, Map<String, String> orgRole, Map<String, String> orgRolep,
			Map<String, TaskDistribution> taskDistr, Map<String, TaskDistribution> taskDistrp,
			Map<String, String> taskRole, Map<String, String> taskRolep, Set<Run> runsT, Set<Run> runsTp,
			Set<Pair<String, String>> mapA, int n) {
		this.roles = true;
		this.atLeastAsGoodArrivals = atLeastAsGoodArrivals;
		this.atLeastAsGoodTaskDistributions = atLeastAsGoodTaskDistributions;
		this.arrT = arrT;
		this.arrTp = arrTp;
		this.orgRole = orgRole;
		this.orgRolep = orgRolep;
		this.taskDistr = taskDistr;
		this.taskDistrp = taskDistrp;
		this.taskRole = taskRole;
		this.taskRolep = taskRolep;
		this.runsT = runsT;
		this.runsTp = runsTp;
		this.mapA = mapA;
		this.n = n;
	}

	public boolean isValid() {
		try {
			CheckResourceUtilisation resources = new CheckResourceUtilisation();
			Set<Pair<String, String>> activities;
			if (roles) {
				if (!atLeastAsGoodArrivals.contains(new Pair<ArrivalProcess, ArrivalProcess>(arrT, arrTp))
						|| resources.atLeastAsGood(orgRole, orgRolep) != TernaryAtom.True) {
					return false;
				}
				activities = mapA != null ? mapA : mapActivitiesByRole();
			} else {
				if (runsT == null || runsCreated) {
					runsT = new Runner(T).createRuns();
					runsTp = new Runner(Tp).createRuns();
					runsCreated = true;
					if (resources.atLeastAsGood(T, Tp, map) != TernaryAtom.True) {
						return false;
					}
					activities = mapActivities();
				} else {
					activities = mapActivities();
					if (resources.atLeastAsGood(allocation(T), allocation(Tp), runsT, runsTp, activities) != TernaryAtom.True) {
						return false;
					}
				}
			}
			addOtherNodes(activities);
			return transport(activities);
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Manual task a of T may be mapped onto a' of Tp when an originator of a is mapped onto an
	 * originator of a'.
	 */
	private Set<Pair<String, String>> mapActivities() {
		Set<Pair<String, String>> ret = new HashSet<Pair<String, String>>();
		Execution execution = new Execution(T);
		Allocation allocationp = new Allocation(Tp);
		for (Node node : T.getNodes()) {
			if (!(node instanceof Task.Manual)) {
				continue;
			}
			for (Originator org : execution.getExecution(node.getName())) {
				for (ProcessTreeElement image : map.getMap(org)) {
					for (Originator orgp : Tp.getOriginators()) {
						if (orgp.getID().equals(image.getID()) && allocationp.getAllocation(orgp) != null) {
							for (String activityp : allocationp.getAllocation(orgp)) {
								ret.add(new Pair<String, String>(node.getName(), activityp));
							}
						}
					}
				}
			}
		}
		return ret;
	}

	private Set<Pair<String, String>> mapActivitiesByRole() {
		Set<Pair<String, String>> ret = new HashSet<Pair<String, String>>();
		for (String activity : taskDistr.keySet()) {
			for (String activityp : taskDistrp.keySet()) {
				String role = taskRole.get(activity);
				String rolep = taskRolep.get(activityp);
				if ((role == null ? rolep == null : role.equalsIgnoreCase(rolep))
						&& atLeastAsGoodTaskDistributions.contains(new Pair<TaskDistribution, TaskDistribution>(
								taskDistr.get(activity), taskDistrp.get(activityp)))) {
					ret.add(new Pair<String, String>(activity, activityp));
				}
			}
		}
		return ret;
	}

	/**
	 * Adds the names that the runs may map besides manual tasks: an automatic task onto any node,
	 * an event onto an event with an equal distribution.
	 */
	private void addOtherNodes(Set<Pair<String, String>> activities)
			throws InstantiationException, IllegalAccessException {
		for (Run run : runsT) {
			for (Node node : run.getNodes()) {
				for (Run runp : runsTp) {
					for (Node nodep : runp.getNodes()) {
						if (node instanceof Task.Automatic || (node instanceof Event && nodep instanceof Event
								&& Objects.equals(node.getIndependentProperty(EventDistribution.class),
										nodep.getIndependentProperty(EventDistribution.class)))) {
							activities.add(new Pair<String, String>(node.getName(), nodep.getName()));
						}
					}
				}
			}
		}
	}

	/**
	 * Each originator of the tree with the (last) manual task it is on.
	 */
	private static Map<Originator, Task.Manual> allocation(ProcessTree tree) {
		Map<Originator, Task.Manual> ret = new HashMap<Originator, Task.Manual>();
		for (Node node : tree.getNodes()) {
			if (node instanceof Task.Manual) {
				for (Originator org : ((Task.Manual) node).getOriginators()) {
					ret.put(org, (Task.Manual) node);
				}
			}
		}
		return ret;
	}

	/**
	 * Whether the units of every run of T can be handed to runs of Tp it is joined to, each run of
	 * Tp taking no more than its own units; a transport problem solved as a linear program.
	 */
	private boolean transport(Set<Pair<String, String>> activities) {
		List<Run> from = new ArrayList<Run>(runsT);
		List<Run> to = new ArrayList<Run>(runsTp);
		List<int[]> joins = new ArrayList<int[]>();
		for (int i = 0; i < from.size(); i++) {
			boolean joined = false;
			for (int j = 0; j < to.size(); j++) {
				if (new AtLeastAsGoodRuns().atLeastAsGood(from.get(i), to.get(j), map, activities) == TernaryAtom.True) {
					joins.add(new int[] { i, j });
					joined = true;
				}
			}
			if (!joined && units(from.get(i), false) > 0) {
				return false;
			}
		}
		if (joins.isEmpty()) {
			return true;
		}
		LPEngine engine = LPEngineFactory.createLPEngine(EngineType.LPSOLVE_DISPOSABLE, 0, 0);
		int first = engine.minimalVariableIndex();
		for (int k = 0; k < joins.size(); k++) {
			engine.addVariable(engine.emptyVariable(), VariableType.REAL);
		}
		for (int side = 0; side < 2; side++) {
			List<Run> runs = side == 0 ? from : to;
			for (int i = 0; i < runs.size(); i++) {
				double[] row = new double[joins.size() + first];
				for (int k = 0; k < joins.size(); k++) {
					if (joins.get(k)[side] == i) {
						row[k + first] = 1.0;
					}
				}
				if (side == 0) {
					engine.addConstraint(row, Operator.EQUAL, units(runs.get(i), false));
				} else {
					engine.addConstraint(row, Operator.LESS_EQUAL, units(runs.get(i), true));
				}
			}
		}
		engine.setObjective(new HashMap<Integer, Double>(), ObjectiveTargetType.MIN);
		return engine.isFeasible();
	}

	private double units(Run run, boolean up) {
		return up ? Math.ceil(run.getProbability() * n) : Math.floor(run.getProbability() * n);
	}
}
