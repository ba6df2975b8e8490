/*
 * Parses a bracketed disjunction into two child nodes in the same way as the conjunction parser,
 * splitting at the top-level two-character operator. It evaluates true when at least one child is
 * true.
 */
package org.ralvovik.plugins.petra.monotonicity.expressions;

import java.util.Map;
import java.util.Set;

import org.ralvovik.processtree.Expression;
import org.ralvovik.processtree.Variable;

public class ExpressionOr extends ExpressionNode{

	public ExpressionOr(Expression expr, String subexpression) {
		int indexOfOperator = indexOfTopMostOperator(subexpression);
		String firstClause = subexpression.substring(1,indexOfOperator);
		String secondClause = subexpression.substring(indexOfOperator+2,subexpression.length()-1);
		children.add(ExpressionNode.giveNode(ExpressionNode.topMostOperator(firstClause), expr, firstClause));
		children.add(ExpressionNode.giveNode(ExpressionNode.topMostOperator(secondClause), expr, secondClause));
	}

	public boolean isTrue(Map<Variable, String> values) {
		boolean valid = false;
		for(ExpressionNode child : children){
			// The non-short-circuit | still evaluates every child after one of them returns true.
			valid = valid | child.isTrue(values);
		}
		return valid;
	}

	@Override
	public Set<Map<Variable, String>> getValidValues(
			Map<Variable, Set<String>> possibleValues) {
		return null;
	}

}
