package org.ralvovik.hybridilpminer.algorithms.decorators;

import org.ralvovik.hybridilpminer.models.abstraction.interfaces.LPLogAbstraction;
import org.ralvovik.hybridilpminer.models.lp.variablemapping.interfaces.HybridVariableMapping;
import org.ralvovik.hybridilpminer.parameters.HybridILPMinerParametersImpl;
import org.ralvovik.lpengines.factories.LPEngineFactory;
import org.ralvovik.lpengines.interfaces.LPEngine;

/**
 * Builds the LP of the hybrid miner: one continuous, non-negative variable per index of the
 * variable mapping, then {@link #setupVariables()} for subclasses to change types and bounds.
 */
public class HybridLPDecoratorImpl<T extends HybridVariableMapping<?>> {

	protected LPEngine engine;
	protected T varMap;

	public HybridLPDecoratorImpl(T varMap, HybridILPMinerParametersImpl configuration,
			LPLogAbstraction<?> logAbstraction) {
		this.varMap = varMap;
		engine = LPEngineFactory.createLPEngine(LPEngine.EngineType.LPSOLVE_DISPOSABLE, 0, 0);
		int variables = 1 + varMap.getSingleVariableIndices().length + varMap.getXVariableIndices().length
				+ varMap.getYVariableIndices().length;
		for (int i = 0; i < variables; i++) {
			engine.addVariable(engine.emptyVariable(), LPEngine.VariableType.REAL);
		}
		setupVariables();
	}

	/**
	 * The plain LP keeps every variable continuous and non-negative.
	 */
	protected void setupVariables() {
	}
}
