/*
 * Turns the hybrid LP set-up into an integer program by overriding only how variables are typed
 * and bounded; construction and everything else come from HybridLPDecoratorImpl. The marking
 * variable becomes boolean, and every index in the single, X and Y groups becomes an integer
 * variable with the same bounds.
 */
package org.ralvovik.hybridilpminer.algorithms.decorators;

import org.ralvovik.hybridilpminer.models.abstraction.interfaces.LPLogAbstraction;
import org.ralvovik.hybridilpminer.models.lp.variablemapping.interfaces.HybridVariableMapping;
import org.ralvovik.hybridilpminer.parameters.HybridILPMinerParametersImpl;
import org.ralvovik.lpengines.interfaces.LPEngine;

public class HybridILPDecoratorImpl<T extends HybridVariableMapping<Integer>> extends HybridLPDecoratorImpl<T> {

	public HybridILPDecoratorImpl(T varMap, HybridILPMinerParametersImpl configuration,
			LPLogAbstraction<?> logAbstraction) {
		super(varMap, configuration, logAbstraction);
	}

	@Override
	protected void setupVariables() {
		// Printed to standard error on every call, so each set-up leaves one line there.
		System.err.println("Custom setupVars called");
        // engine and varMap are inherited; varMap is the mapping passed to the constructor, and
        // its indices are the LP column positions being typed.
        engine.setType(varMap.getMarkingVariableLPIndex(), LPEngine.VariableType.BOOLEAN);
        
        //Integer
        for (int index : varMap.getSingleVariableIndices()) { 
        	// The three loops are identical, so any change to the type or bounds must be made in
        	// all of them.
        	engine.setType(index, LPEngine.VariableType.INTEGER);
        	engine.setLowerBound(index, Double.MIN_VALUE);
        	engine.setUpperBound(index, Double.MAX_VALUE);
        }
        for (int index : varMap.getXVariableIndices()) { 
        	engine.setType(index, LPEngine.VariableType.INTEGER);
        	engine.setLowerBound(index, Double.MIN_VALUE);
        	engine.setUpperBound(index, Double.MAX_VALUE);
        }
        for (int index : varMap.getYVariableIndices()) { 
        	engine.setType(index, LPEngine.VariableType.INTEGER);
        	engine.setLowerBound(index, Double.MIN_VALUE);
        	engine.setUpperBound(index, Double.MAX_VALUE);
        }
    }
}
