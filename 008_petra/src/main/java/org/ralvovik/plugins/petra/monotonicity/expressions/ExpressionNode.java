/*
 * Abstract base for the parsed expression tree: each node holds its children, tests itself against
 * a variable assignment and reports which assignments satisfy it. The static helpers do the
 * parsing. indexOfTopMostOperator finds the operator that is not nested in brackets,
 * topMostOperator classifies it, and giveNode builds the matching subclass. Each subclass
 * constructor calls back into these helpers on its own clauses, so parsing recurses top-down.
 */
package org.ralvovik.plugins.petra.monotonicity.expressions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralvovik.processtree.Expression;
import org.ralvovik.processtree.Variable;

public abstract class ExpressionNode {

	protected List<ExpressionNode> children = new ArrayList<ExpressionNode>();

	
	public abstract boolean isTrue(Map<Variable, String> values);

	public abstract Set<Map<Variable, String>> getValidValues(Map<Variable, Set<String>> possibleValues);
	
	protected static int indexOfTopMostOperator(String expression) {
		// A leading "!" marks a negation, and the index of that first '!' is returned.
		if(expression.trim().startsWith("!")){
			return expression.indexOf('!');
		}
		// scan past the first opening bracket while tracking bracket depth, up to the first
		// operator outside nested brackets
		int i = expression.indexOf('(')+1;
		int nrOpenBrackets = 0;
		// The scan stops at '&', '|', '=' or the start of "!=" at depth zero. For "(x != a)" it
		// returns 3, the index of '!'. If no such operator is found, the result equals the string
		// length.
		while(i < expression.length() && (nrOpenBrackets != 0
				|| ("&|=".indexOf(expression.charAt(i)) < 0 && !expression.startsWith("!=", i)))){
			if(expression.charAt(i) == '('){
				nrOpenBrackets++;
			}
			if(expression.charAt(i) == ')'){
				nrOpenBrackets--;
			}
			i++;
		}
		return i;
	}

	public static ExpressionOperator topMostOperator(String expression) {
		int indexOfTopOperator = indexOfTopMostOperator(expression);
		// Negation is checked before the switch because for "!(...)" the index points at the
		// leading '!', which the switch would otherwise read as NotEqual.
		if(expression.trim().startsWith("!")){
			return ExpressionOperator.Neg;
		}
		switch(expression.charAt(indexOfTopOperator)){
		case '&':
			return ExpressionOperator.And;
		case '=':
			return ExpressionOperator.Equal;
		case '!':
			return ExpressionOperator.NotEqual;
		case '|':
			return ExpressionOperator.Or;
		default:
			assert(false);
		}
		return null;
	}
	
	/**
	 * Both comparison operators map to ExpressionLiteral, which reads the operator again from the
	 * text itself.
	 */
	protected static ExpressionNode giveNode(ExpressionOperator op, Expression expression, String subExpression){
		if(op.equals(ExpressionOperator.And)){
			return new ExpressionAnd(expression, subExpression);
		}
		if(op.equals(ExpressionOperator.Or)){
			return new ExpressionOr(expression, subExpression);
		}
		if(op.equals(ExpressionOperator.Neg)){
			return new ExpressionNegation(expression, subExpression);
		}
		if(op.equals(ExpressionOperator.Equal)){
			return new ExpressionLiteral(expression, subExpression);
		}
		if(op.equals(ExpressionOperator.NotEqual)){
			return new ExpressionLiteral(expression, subExpression);
		}
		assert(false);
		return null;
	}
}
