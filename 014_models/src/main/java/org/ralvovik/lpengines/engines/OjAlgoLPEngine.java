/*
 * Builds and solves a linear or integer program in ojAlgo's ExpressionsBasedModel. Each constraint
 * is an expression named "r" plus its 1-based number. Columns and rows use index 0 for the
 * objective, so engine index i is ojAlgo variable i - 1. Constraints must exist before a
 * variable's column refers to them by name. isFeasible runs a full solve with the current
 * objective direction.
 */
package org.ralvovik.lpengines.engines;

import java.util.Map;

import org.ojalgo.optimisation.Expression;
import org.ojalgo.optimisation.ExpressionsBasedModel;
import org.ojalgo.optimisation.Optimisation;
import org.ojalgo.optimisation.Variable;
import org.ralvovik.lpengines.interfaces.LPEngine;

/**
 * LPEngine on ojAlgo's ExpressionsBasedModel. Variable i (from 1) is ojAlgo variable i - 1.
 */
public class OjAlgoLPEngine implements LPEngine {

	private final ExpressionsBasedModel model = new ExpressionsBasedModel();
	/**
	 * The count of constraints so far; it names the next expression and sizes emptyVariable.
	 */
	private int rows = 0;
	private boolean maximise = false;

	public OjAlgoLPEngine(int rows, int columns) {
		for (int r = 0; r < rows; r++) {
			// Placeholder rows with no coefficients and upper bound 0 reserve the names
			// r1..r<rows>.
			addConstraint(new double[1], Operator.LESS_EQUAL, 0);
		}
		for (int c = 0; c < columns; c++) {
			addVariable(emptyVariable(), VariableType.REAL);
		}
	}

	public void setTimeOut(long seconds) {
		// ojAlgo takes the time limit in milliseconds.
		model.options.time_abort = seconds * 1000L;
	}

	public int minimalVariableIndex() {
		return 1;
	}

	public double[] emptyVariable() {
		// Index 0 holds the objective and 1..rows the constraints; with 3 rows the array has
		// length 4.
		return new double[rows + 1];
	}

	public int addVariable(double[] column, VariableType type) {
		Variable variable = model.addVariable().lower(0);
		// Counted after adding, so the first variable gets index 1, which is ojAlgo index 0.
		int index = model.countVariables();
		setType(index, type);
		if (column[0] != 0) {
			variable.weight(column[0]);
		}
		for (int r = 1; r < column.length; r++) {
			if (column[r] != 0) {
				model.getExpression("r" + r).set(variable, column[r]);
			}
		}
		return index;
	}

	public int addConstraint(double[] row, Operator op, double rhs) {
		rows++;
		Expression expression = model.addExpression("r" + rows);
		for (int i = 1; i < row.length; i++) {
			if (row[i] != 0) {
				// Row entry i belongs to engine variable i, which is ojAlgo index i - 1.
				expression.set(i - 1, row[i]);
			}
		}
		if (op == Operator.EQUAL) {
			expression.level(rhs);
		} else if (op == Operator.LESS_EQUAL) {
			expression.upper(rhs);
		} else {
			expression.lower(rhs);
		}
		return rows;
	}

	public void setObjective(Map<Integer, Double> coefficients, ObjectiveTargetType target) {
		for (Variable variable : model.getVariables()) {
			// Clearing every weight first stops an earlier objective's terms from lingering.
			variable.weight(null);
		}
		for (Map.Entry<Integer, Double> coefficient : coefficients.entrySet()) {
			model.getVariable(coefficient.getKey() - 1).weight(coefficient.getValue());
		}
		maximise = target == ObjectiveTargetType.MAX;
	}

	public boolean isFeasible() {
		// Each call solves the model again.
		Optimisation.Result result = maximise ? model.maximise() : model.minimise();
		return result.getState().isFeasible();
	}

	public void setType(int index, VariableType type) {
		Variable variable = model.getVariable(index - 1);
		if (type == VariableType.BOOLEAN) {
			variable.binary();
		} else {
			// REAL passes false here, which clears any integer flag set earlier.
			variable.integer(type == VariableType.INTEGER);
		}
	}

	/**
	 * Bounds are handed to ojAlgo as Double, so that values of machine magnitude mean "no bound"
	 * and values of machine smallness mean 0.
	 */
	public void setLowerBound(int index, double value) {
		model.getVariable(index - 1).lower(Double.valueOf(value));
	}

	public void setUpperBound(int index, double value) {
		model.getVariable(index - 1).upper(Double.valueOf(value));
	}
}
