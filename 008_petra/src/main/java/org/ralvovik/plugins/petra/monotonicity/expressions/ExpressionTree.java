/*
 * Builds the root node from an Expression's whole text by classifying its top-level operator, then
 * delegates evaluation of a variable assignment to that node.
 */
package org.ralvovik.plugins.petra.monotonicity.expressions;

import java.util.Map;

import org.ralvovik.processtree.Expression;
import org.ralvovik.processtree.Variable;

public class ExpressionTree {

	private ExpressionNode rootNode;

	public ExpressionTree(Expression expr) {
		
		rootNode = ExpressionNode.giveNode(ExpressionNode.topMostOperator(expr.getExpression()), 
				expr, 
				expr.getExpression());
	}

	public boolean isTrue(Map<Variable, String> values) {
		return rootNode.isTrue(values);
	}
}
