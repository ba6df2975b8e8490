package org.ralvovik.plugins.bpsim;

import java.util.ArrayList;
import java.util.List;

import org.ralvovik.processtree.Variable;

/**
 * A parsed guard: an operator with either the compared variables and values (a literal) or a
 * left and a right clause (a composed expression).
 */
public abstract class ExpressionGrammar {

	protected ExpressionGrammar leftClause;
	protected ExpressionGrammar rightClause;
	private ExpressionOperator operator;
	private final List<Variable> variables = new ArrayList<Variable>();
	private final List<String> values = new ArrayList<String>();

	public ExpressionGrammar() {
	}

	public ExpressionOperator getOperator() {
		return operator;
	}

	public void setOperator(ExpressionOperator operator) {
		this.operator = operator;
	}

	public void setLeftClause(ExpressionGrammar leftClause) {
		this.leftClause = leftClause;
	}

	public void setRightClause(ExpressionGrammar rightClause) {
		this.rightClause = rightClause;
	}

	public List<Variable> getVariables() {
		return variables;
	}

	public void addVariable(Variable variable) {
		variables.add(variable);
	}

	public List<String> getValues() {
		return values;
	}

	public void addValues(String value) {
		values.add(value);
	}
}
