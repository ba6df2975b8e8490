/*
 * Decides whether one process tree is at least as good as another for throughput time by building
 * a MatchingGraph with a bound of 1000, answering True when the graph is valid and Unknown
 * otherwise, never False. Overloads without a MonoMap first pair originators by name and then
 * delegate. The map path computes probabilities on new ProcessTreeImpl instances built from both
 * trees; the run path passes the given trees and runs straight to the graph.
 */
package org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ralvovik.framework.plugin.annotations.KeepInProMCache;
import org.ralvovik.plugins.petra.annotations.MonotonicityKPI;
import org.ralvovik.plugins.petra.monotonicity.MonotonicityImpl;
import org.ralvovik.plugins.petra.monotonicity.auxiliary.MonotonicityAuxiliary;
import org.ralvovik.plugins.petra.monotonicity.expressions.TernaryAtom;
import org.ralvovik.plugins.petra.monotonicity.map.MonoMap;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.impl.ThroughputTime;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.impl.ProcessTreeImpl;

@KeepInProMCache
@MonotonicityKPI
public class GeneralSojournTime1000 extends MonotonicityImpl {

	public String getName() {
		return "Throughput time for Process Tree Array (1000)";
	}

	/**
	 * ThroughputTime is the only property reported, in a new set built on each call.
	 */
	public Set<Class<? extends Property<?>>> getMonotoneProperties() {
		Set<Class<? extends Property<?>>> ret = new HashSet<Class<? extends Property<?>>>();
		ret.add(ThroughputTime.class);
		return ret;
	}


	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp, MonoMap map) throws Exception {
	
		// Probabilities are computed on trees built from T and Tp rather than on the arguments,
		// before the matching graph reads them.
		ProcessTree T2 = new ProcessTreeImpl(T);
		MonotonicityAuxiliary.computeProbabilities(T2);
		ProcessTree Tp2 = new ProcessTreeImpl(Tp);
		MonotonicityAuxiliary.computeProbabilities(Tp2);
		
		MatchingGraph matchGraph = new MatchingGraph(T2, Tp2, map, 1000);
		if(matchGraph.isValid()) {
			return TernaryAtom.True;
		} else {
			return TernaryAtom.Unknown;
		}
	}

	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp) throws Exception {
		MonoMap map = new MonoMap();
		// Every pair of originators whose names are equal ignoring case is mapped, so "Clerk" in T
		// pairs with "clerk" in Tp, and a name repeated on either side gives one putMap call per
		// matching pair.
		for(Originator org1 : T.getOriginators()) {
			for(Originator orgp : Tp.getOriginators()) {
				if(org1.getName().equalsIgnoreCase(orgp.getName())) {
					map.putMap(org1, orgp);
				}
			}
		}
		return atLeastAsGood(T, Tp, map);
	}

	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp,
			Map<UUID, Set<UUID>> partialMappingT,
			Map<UUID, Set<UUID>> partialMappingTp) throws Exception {
		return atLeastAsGood(T, Tp);
	}

	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp,
			Set<Run> runsT, Set<Run> runsTp) throws Exception {
		MonoMap map = new MonoMap();
		for(Originator org1 : T.getOriginators()) {
			for(Originator orgp : Tp.getOriginators()) {
				if(org1.getName().equalsIgnoreCase(orgp.getName())) {
					map.putMap(org1, orgp);
				}
			}
		}
		return atLeastAsGood(T, Tp, map, runsT, runsTp);
	}

	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp, MonoMap map,
			Set<Run> runsT, Set<Run> runsTp) throws Exception {
		// Unlike the map overload, no probabilities are computed here; the supplied runs are used
		// as they are.
		MatchingGraph matchGraph = new MatchingGraph(T, Tp ,map ,runsT ,runsTp, 1000);
		if(matchGraph.isValid()) {
			return TernaryAtom.True;
		} else {
			return TernaryAtom.Unknown;
		}
	}
}
