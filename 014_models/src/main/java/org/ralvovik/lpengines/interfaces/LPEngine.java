package org.ralvovik.lpengines.interfaces;

import java.util.Map;

/**
 * A linear (integer) program that is built step by step and then solved. Variables are numbered
 * from {@link #minimalVariableIndex()} in the order they are added; in a constraint row, entry i
 * is the coefficient of variable i (entry 0 is unused).
 */
public interface LPEngine {

	enum EngineType {
		LPSOLVE_DISPOSABLE
	}

	enum VariableType {
		REAL, INTEGER, BOOLEAN
	}

	enum Operator {
		EQUAL, LESS_EQUAL, GREATER_EQUAL
	}

	enum ObjectiveTargetType {
		MIN, MAX
	}

	void setTimeOut(long seconds);

	int minimalVariableIndex();

	/**
	 * A column without coefficients: entry 0 is the objective coefficient, entry r the coefficient
	 * in constraint r.
	 */
	double[] emptyVariable();

	/**
	 * Adds a variable with lower bound 0 and no upper bound (BOOLEAN: 0..1) and returns its index.
	 */
	int addVariable(double[] column, VariableType type);

	/**
	 * Adds the constraint row op rhs and returns its number, counted from 1.
	 */
	int addConstraint(double[] row, Operator op, double rhs);

	void setObjective(Map<Integer, Double> coefficients, ObjectiveTargetType target);

	/**
	 * Solves the program; true iff a feasible solution was found within the time-out.
	 */
	boolean isFeasible();

	void setType(int index, VariableType type);

	void setLowerBound(int index, double value);

	void setUpperBound(int index, double value);
}
