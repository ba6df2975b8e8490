/*
 * Parses a bracketed conjunction string into two child expression nodes and evaluates it against a
 * variable assignment. The constructor splits the text at the top-level operator found by the
 * shared bracket scanner. Each half becomes a node through the shared factory, so nesting is
 * parsed recursively. Evaluation is true only when every child evaluates true.
 */
package org.ralvovik.plugins.petra.monotonicity.expressions;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.ralvovik.processtree.Expression;
import org.ralvovik.processtree.Variable;

public class ExpressionAnd extends ExpressionNode{

	public ExpressionAnd(Expression expr, String subexpression) {
		int indexOfOperator = indexOfTopMostOperator(subexpression);
		// Assumes an opening bracket at index 0, a two-character operator and a closing bracket at
		// the end. For example, "((x == a) && (y == b))" gives the first clause "(x == a) " and
		// the second clause " (y == b)".
		String firstClause = subexpression.substring(1,indexOfOperator);
		String secondClause = subexpression.substring(indexOfOperator+2,subexpression.length()-1);
		children.add(ExpressionNode.giveNode(ExpressionNode.topMostOperator(firstClause), expr, firstClause));
		children.add(ExpressionNode.giveNode(ExpressionNode.topMostOperator(secondClause), expr, secondClause));
	}

	public boolean isTrue(Map<Variable, String> values) {
		boolean valid = true;
		for(ExpressionNode child : children){
			// The non-short-circuit &= still evaluates every child after one of them returns
			// false.
			valid &= child.isTrue(values);
		}
		return valid;
	}

	@Override
	public Set<Map<Variable, String>> getValidValues(
			Map<Variable, Set<String>> possibleValues) {
		Set<Map<Variable, String>> validValuesFirstChild = children.get(0).getValidValues(possibleValues);
		Set<Map<Variable, String>> validValuesSecondChild = children.get(1).getValidValues(possibleValues);
		Set<Map<Variable, String>> validValuesAnd = new HashSet<Map<Variable, String>>();
		for(Map<Variable, String> validValuesFC : validValuesFirstChild ){
			for(Map<Variable, String> validValuesSC : validValuesSecondChild ){

			}
		}
		
		return validValuesAnd;
	}

}
