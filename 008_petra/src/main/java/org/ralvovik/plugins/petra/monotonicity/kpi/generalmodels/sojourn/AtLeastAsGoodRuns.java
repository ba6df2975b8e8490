package org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
import org.ralvovik.plugins.properties.processmodel.impl.EventDistribution;
import org.ralvovik.processtree.Event;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Task;

public class AtLeastAsGoodRuns {
	
	/**
	 * Returns True only when an injective node mapping from run into runp is found; every failure
	 * gives Unknown, never False.
	 */
	public TernaryAtom atLeastAsGood(Run run, Run runp, MonoMap map, Set<Pair<String, String>> mapA){
		boolean success = makeMapping(run, runp, mapA);
		
		return (success ? TernaryAtom.True : TernaryAtom.Unknown);
	}
	private boolean makeMapping(Run run, Run runp, Set<Pair<String, String>> mapA) {
		//have to find a partial map from run to runp
				//	This is found if these conditions are satisfied
				//		-	map nodes to nodes
				//		-	for each preset and postset, the count of each activity in run is at most
				//				the sum of counts of the activities in runp it may be mapped to
	if (run.getNodes().size() > runp.getNodes().size()){
		return false;
	} else if (run.getEdges().size() > runp.getEdges().size()){
		return false;
	} else {
		//	Find potential mappings
		List<Pair<Node, Node>> possibleMappings = new ArrayList<Pair<Node, Node>>();
		Map<Node, Set<Node>> possibleMappingsMap = new HashMap<Node, Set<Node>>();
		// Every node of run needs at least one candidate in runp. A node with none ends the search
		// with false before any LP is built.
		for (Node n : run.getNodes()){
			//	see if it can be mapped
			boolean canBeMapped = false;
			for (Node np : runp.getNodes()){
				if (mayBeMapped(n, np, mapA)){
					canBeMapped = true;
					possibleMappings.add(new Pair<Node, Node>(n, np));
					Set<Node> posMaps = possibleMappingsMap.get(n);
					if (posMaps == null){
						posMaps = new HashSet<Node>();
					}
					posMaps.add(np);
					possibleMappingsMap.put(n, posMaps);
				}
			}
			if (!canBeMapped){
				return false;
			}
		}
		//	reduce options
		reduceOptions(run, runp, possibleMappings, possibleMappingsMap, mapA);
		
		//	Construct LP problem
		//		-	Ensure that we have a one-to-one correspondence
		//				sum of all maps from one node must be 1
		//		-	Ensure that an injective function is captured
		//				sum of map towards a node should be at most 1
		//		-	Ensure that for each edge that is not in the runp map
		//				sum of the two maps is at most 1
		//
		//		-	Objective function: to be maximised
		Set<Node> mappable = new HashSet<Node>();
		for (Pair<Node, Node> possibleMapping : possibleMappings){
			mappable.add(possibleMapping.getFirst());
		}
		// Catches nodes whose candidates were all removed by reduceOptions.
		if (mappable.size() != run.getNodes().size()){
			return false;
		}
		List<double[]> constraints = new ArrayList<double[]>();
		List<Operator> operators = new ArrayList<LPEngine.Operator>();
		List<Double> bounds = new ArrayList<Double>();
		
		Map<Pair<Node, Node>, Integer> variables = new HashMap<Pair<Node, Node>, Integer>();
		
		//	variables, indexing starts at 1
		int index = 1;
		for (Pair<Node, Node> possibleMap : possibleMappings){
			// One boolean variable per candidate pair. For example, 3 pairs give variables 1, 2
			// and 3, and rows of length 4.
			variables.put(possibleMap, index++);
		}
		
		//		-	Ensure that we have a one-to-one correspondence
		//				sum of all maps from one node must be 1
		for (Pair<Node, Node> possibleMap : possibleMappings){
			// Automatic tasks get no equality row, so they may remain unmapped. A node with k
			// candidates yields k identical rows.
			if (possibleMap.getFirst() instanceof Task.Automatic){
				continue;
			}
			Map<Integer, Double> constraint = new HashMap<Integer, Double>();
			for (Node np : possibleMappingsMap.get(possibleMap.getFirst())){
				constraint.put(variables.get(new Pair<Node, Node>(possibleMap.getFirst(), np)), 1.0);
			}
			constraints.add(transformConstraint(constraint, possibleMappings.size()));
			operators.add(Operator.EQUAL);
			bounds.add(1.0);
		}
		
		//		-	Ensure that an injective function is captured
		//				sum of map towards a node should be at most 1
		for (Pair<Node, Node> possibleMap : possibleMappings){
			Map<Integer, Double> constraint = new HashMap<Integer, Double>();
			for (Node n : possibleMappingsMap.keySet()){
				if (possibleMappingsMap.get(n).contains(possibleMap.getSecond())){
					constraint.put(variables.get(new Pair<Node, Node>(n, possibleMap.getSecond())), 1.0);
				}
			}
			constraints.add(transformConstraint(constraint, possibleMappings.size()));
			operators.add(Operator.LESS_EQUAL);
			bounds.add(1.0);
		}
		
		//		-	Ensure that for each edge that is not in the runp
		//			map of output must be at most 1 if the transition is not allowed in runp
		for (Pair<Node, Node> edge : run.getEdges()){
			if (!possibleMappingsMap.containsKey(edge.getFirst()) || !possibleMappingsMap.containsKey(edge.getSecond())){
				continue;
			}
			for (Node npSource : possibleMappingsMap.get(edge.getFirst())){
				Map<Integer, Double> constraint = new HashMap<Integer, Double>();
				constraint.put(variables.get(new Pair<Node, Node>(edge.getFirst(), npSource)), 1.0);
				for (Node npTarget : possibleMappingsMap.get(edge.getSecond())){
					if (!runp.getEdges().contains(new Pair<Node, Node>(npSource, npTarget))){
						constraint.put(variables.get(new Pair<Node, Node>(edge.getSecond(), npTarget)), 1.0);
					}
				}
				constraints.add(transformConstraint(constraint, possibleMappings.size()));
				operators.add(Operator.LESS_EQUAL);
				bounds.add(1.0);
			}
		}
		
		//		-	Ensure that no maps on the same level are used
		//			map of one node minus map of another node
		for (Node n : run.getNodes()){
			for (Node after : run.getPostset(n)){
				if (run.getLevel(n) + 1 != run.getLevel(after)){
					continue;
				}
				Map<Integer, Double> constraint = new HashMap<Integer, Double>();
				for (Node np : possibleMappingsMap.get(n)){
					double levelNp = runp.getLevel(np);
					constraint.put(variables.get(new Pair<Node, Node>(n, np)), -levelNp);
				}
				for (Node afterp : possibleMappingsMap.get(after)){
					double levelAfterp = runp.getLevel(afterp);
					constraint.put(variables.get(new Pair<Node, Node>(after, afterp)), levelAfterp);
				}
				constraints.add(transformConstraint(constraint, possibleMappings.size()));
				operators.add(Operator.GREATER_EQUAL);
				bounds.add(1.0);
			}
		}
		
		LPEngine engine = LPEngineFactory.createLPEngine(EngineType.LPSOLVE_DISPOSABLE, 0, 0);
		engine.setTimeOut(1);
		// Adds as many variables as there are candidate pairs, starting at the engine's minimal
		// index.
		for (int i = engine.minimalVariableIndex(); i < variables.keySet().size() + engine.minimalVariableIndex(); i++){
			engine.addVariable(engine.emptyVariable(), VariableType.BOOLEAN);
		}
		
		// set the constraints
		for (int row = 0 ; row < constraints.size(); row++){
			engine.addConstraint(constraints.get(row), operators.get(row), bounds.get(row));
		}
		
		// Every pair has weight 1, so the solver maximises the number of chosen pairs.
		Map<Integer, Double> objectiveFunction = new HashMap<Integer, Double>();
		for (Pair<Node, Node> vars : variables.keySet()){
			objectiveFunction.put(variables.get(vars), 1.0);
		}
		
		//	write objective function
		engine.setObjective(objectiveFunction, ObjectiveTargetType.MAX);
		Boolean feasible = false;
		LPSolveThread thread = new LPSolveThread(engine, 1, feasible);
		try {
			// The wait is capped at 1000 ms. The result is whatever the thread reports as feasible
			// at that point.
			thread.join(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		feasible = thread.isFeasible();
		return feasible;
	}
	}
	/**
	 * Automatic tasks may map to any task or event. Manual tasks map to manual tasks by
	 * case-insensitive name when mapA is null, otherwise only when the exact name pair is in mapA.
	 * Events map to events with equal EventDistribution. All other cases give false, and so does
	 * an exception during the property lookup.
	 */
	private boolean mayBeMapped(Node n, Node np, Set<Pair<String, String>> mapA) {
		if (n instanceof Task.Automatic && (np instanceof Task || np instanceof Event)){
			return true;
		} else if (n instanceof Task.Manual && np  instanceof Task.Manual){
			if (mapA == null){
				return n.getName().equalsIgnoreCase(np.getName());
			} else {
				return mapA.contains(new Pair<String, String>(n.getName(), np.getName()));
			}
		} else if (n instanceof Event && np instanceof Event){
			try {
				return n.getIndependentProperty(EventDistribution.class).equals(np.getIndependentProperty(EventDistribution.class));
			} catch (IllegalAccessException | InstantiationException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Drops a pair if n's transitive preset or postset is larger than np's. It also drops a pair
	 * if some name around n occurs more often than the runp names it maps to under mapA; without
	 * mapA a name maps to the same name in any case, as in mayBeMapped.
	 */
	private void reduceOptions(Run run, Run runp, List<Pair<Node, Node>> possibleMappings, Map<Node, Set<Node>> possibleMappingsMap, Set<Pair<String, String>> mapA) {
		Set<Pair<Node, Node>> toberemovedOptions = new HashSet<Pair<Node, Node>>();
		for (Pair<Node, Node> possibleMapping : possibleMappings){
			//	check whether transitive pre and post sets are bigger for run than runp
			Set<Node> presetN = run.getPresetTransitive(possibleMapping.getFirst());
			Set<Node> postsetN = run.getPostsetTransitive(possibleMapping.getFirst());
			Set<Node> presetNp = runp.getPresetTransitive(possibleMapping.getSecond());
			Set<Node> postsetNp = runp.getPostsetTransitive(possibleMapping.getSecond());
			if (presetN.size() > presetNp.size() || postsetN.size() > postsetNp.size()){
				toberemovedOptions.add(possibleMapping);
				continue;
			}
			
			//	check whether the names are in the mapping A!
			Map<String,Integer> presetNameCount = run.getPresetNames(possibleMapping.getFirst());
			Map<String,Integer> presetNameCountp = runp.getPresetNames(possibleMapping.getSecond());
			Map<String,Integer> postsetNameCount = run.getPostsetNames(possibleMapping.getFirst());
			Map<String,Integer> postsetNameCountp = runp.getPostsetNames(possibleMapping.getSecond());
			
			boolean added = false;
			//	for preset
			for (String name : presetNameCount.keySet()){
				// Example: name a occurs 2 times. runp has b once and c once, and mapA holds (a,b)
				// and (a,c), so the total is 2 and the pair is kept. With only (a,b) in mapA, the
				// total is 1 < 2 and the pair is removed.
				int totalCount = 0;
				for (String namep : presetNameCountp.keySet()){
					if (mapA == null ? name.equalsIgnoreCase(namep) : mapA.contains(new Pair<String, String>(name, namep))){
						totalCount += presetNameCountp.get(namep);
					}
				}
				if (totalCount < presetNameCount.get(name)){
					toberemovedOptions.add(possibleMapping);
					added = true;
					break;
				}
			}
			// A pair already removed for its preset skips the postset check.
			if (added){
				continue;
			}
			
			//	for postset
			for (String name : postsetNameCount.keySet()){
				int totalCount = 0;
				for (String namep : postsetNameCountp.keySet()){
					if (mapA == null ? name.equalsIgnoreCase(namep) : mapA.contains(new Pair<String, String>(name, namep))){
						totalCount += postsetNameCountp.get(namep);
					}
				}
				if (totalCount < postsetNameCount.get(name)){
					toberemovedOptions.add(possibleMapping);
					break;
				}
			}
		}
		// Removal waits until after the loop so possibleMappings is not modified while it is
		// iterated.
		possibleMappings.removeAll(toberemovedOptions);
		for (Pair<Node, Node> tobeRemovedOption : toberemovedOptions){
			Set<Node> options = possibleMappingsMap.get(tobeRemovedOption.getFirst());
			options.remove(tobeRemovedOption.getSecond());
		}
	}
    /**
     * Builds a dense row of length size + 1 with slot 0 left at 0; indices absent from constraint
     * stay 0. Example: size 3 and {2: 1.0} give [0, 0, 1, 0].
     */
    private double[] transformConstraint(Map<Integer, Double> constraint, int size) {
        // create a mapping of size +1
        double[] result = new double[size + 1];
        // variables start at 1, so result holds variables 1 up to size

        // attach coefficients from constraint
        for (int i = 1; i <= size; i++) {
            if (constraint.containsKey(i)) {
                result[i] = constraint.get(i);
            }
        }

        return result;
    }

}
