package org.ralvovik.hybridilpminer.models.lp.variablemapping.interfaces;

/**
 * Maps the miner's variables to LP variable indices. The indices are numbered from the engine's
 * minimal variable index upward, without gaps.
 */
public interface HybridVariableMapping<X> {

	int getMarkingVariableLPIndex();

	int[] getSingleVariableIndices();

	int[] getXVariableIndices();

	int[] getYVariableIndices();
}
