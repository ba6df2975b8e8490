package org.ralvovik.plugins.petra.monotonicity;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ralvovik.plugins.petra.monotonicity.expressions.TernaryAtom;
import org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn.Run;
import org.ralvovik.plugins.petra.monotonicity.map.MonoMap;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.processtree.ProcessTree;

/**
 * A monotonicity notion: decides whether one process tree is at least as good as another for the
 * KPIs in {@link #getMonotoneProperties()}. True means T is at least as good as Tp, False that it
 * is not, and Unknown that the notion cannot tell.
 */
public interface Monotonicity {

	public String getName();

	public Set<Class<? extends Property<?>>> getMonotoneProperties();

	/**
	 * The map sends originators of T to originators of Tp.
	 */
	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp, MonoMap map) throws Exception;

	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp) throws Exception;

	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp, Map<UUID, Set<UUID>> partialMappingT,
			Map<UUID, Set<UUID>> partialMappingTp) throws Exception;

	/**
	 * The runs are the ones {@link org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn.Runner}
	 * creates for each tree.
	 */
	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp, Set<Run> runsT, Set<Run> runsTp) throws Exception;

	public TernaryAtom atLeastAsGood(ProcessTree T, ProcessTree Tp, MonoMap map, Set<Run> runsT, Set<Run> runsTp)
			throws Exception;
}
