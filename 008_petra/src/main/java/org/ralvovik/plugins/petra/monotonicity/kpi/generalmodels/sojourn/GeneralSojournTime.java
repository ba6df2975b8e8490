/*
 * Decides whether a second process tree is at least as good as the first in throughput time by
 * building a MatchingGraph between them. It answers True when the graph is valid and Unknown
 * otherwise, so no overload returns False. Overloads without a MonoMap pair originators whose
 * names match ignoring case. The partial-mapping overload ignores its mappings and falls back to
 * that name matching.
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
public class GeneralSojournTime  extends MonotonicityImpl {

    @Override
    public String getName() {
        return "Throughput time for Process Tree Array";
    }

    @Override
    public Set<Class<? extends Property<?>>> getMonotoneProperties() {
    	Set<Class<? extends Property<?>>> ret = new HashSet<Class<? extends Property<?>>>();
    	// Names throughput time as the property this check speaks to.
    	ret.add(ThroughputTime.class);
        return ret;
    }

	@Override
	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp, MonoMap map)
			throws Exception {
		// Probabilities are computed on new trees built from T and Tp before matching. The
		// run-based overload below passes the trees to MatchingGraph without this step.
		ProcessTree T2 = new ProcessTreeImpl(T);
		MonotonicityAuxiliary.computeProbabilities(T2);
		ProcessTree Tp2 = new ProcessTreeImpl(Tp);
		MonotonicityAuxiliary.computeProbabilities(Tp2);

		
		MatchingGraph matchGraph = new MatchingGraph(T2, Tp2, map);
		if (matchGraph.isValid()){
			return TernaryAtom.True;
		} else {
			return TernaryAtom.Unknown;
		}
	}

	@Override
	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp)
			throws Exception {
		//	match originators of T and Tp by name (case-insensitive)
		MonoMap map = new MonoMap();
		for (Originator org : T.getOriginators()){
			for (Originator orgp : Tp.getOriginators()){
				if (org.getName().equalsIgnoreCase(orgp.getName())){
					map.putMap(org, orgp);
				}
			}
		}
		return atLeastAsGood(T, Tp, map);
	}

	@Override
	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp,
			Map<UUID, Set<UUID>> partialMappingT,
			Map<UUID, Set<UUID>> partialMappingTp) throws Exception {
		return atLeastAsGood(T, Tp);
	}

	@Override
	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp,
			Set<Run> runsT, Set<Run> runsTp) throws Exception {
		//	match originators of T and Tp by name (case-insensitive)
		MonoMap map = new MonoMap();
		for (Originator org : T.getOriginators()){
			for (Originator orgp : Tp.getOriginators()){
				if (org.getName().equalsIgnoreCase(orgp.getName())){
					map.putMap(org, orgp);
				}
			}
		}
		return atLeastAsGood(T, Tp, map, runsT, runsTp);
	}

	@Override
	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp,
			MonoMap map, Set<Run> runsT, Set<Run> runsTp) throws Exception {
		// Here the supplied runs of both trees also go to MatchingGraph.
		MatchingGraph matchGraph = new MatchingGraph(T, Tp, map, runsT, runsTp);
		if (matchGraph.isValid()){
			return TernaryAtom.True;
		} else {
			return TernaryAtom.Unknown;
		}
	}

}
