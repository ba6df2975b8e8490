/*
 * Pairs a guard's text with the variables it uses. The text also serves as its name, and empty
 * text marks an edge without a guard.
 */
package org.ralvovik.processtree.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;

import org.ralvovik.processtree.Expression;
import org.ralvovik.processtree.Variable;

/**
 * A guard over the given variables; its name is its text.
 */
public class ExpressionImpl extends AbstractProcessTreeElement implements Expression {

	private final String expression;
	private final Collection<Variable> variables;

	public ExpressionImpl(String expression, Variable... variables) {
		this(UUID.randomUUID(), expression, variables);
	}

	public ExpressionImpl(UUID id, String expression, Variable... variables) {
		super(id, expression);
		this.expression = expression;
		// Copied into a growable list, so the caller's array is not shared and the collection can
		// change later.
		this.variables = new ArrayList<Variable>(Arrays.asList(variables));
	}

	public String getExpression() {
		return expression;
	}

	public Collection<Variable> getVariables() {
		return variables;
	}
}
