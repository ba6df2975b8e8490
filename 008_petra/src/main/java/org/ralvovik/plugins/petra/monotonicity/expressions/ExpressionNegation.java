/*
 * Parses a negated expression of the form "!(...)" and evaluates it as the logical inverse of its
 * single child. The constructor trims the text and strips the leading two characters and the final
 * one. It then builds the child through the shared factory, using the operator found in the
 * remainder.
 */
package org.ralvovik.plugins.petra.monotonicity.expressions;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.ralvovik.processtree.Expression;
import org.ralvovik.processtree.Variable;

public class ExpressionNegation extends ExpressionNode {

	public ExpressionNegation(Expression expr, String subexpression) {
		// For example, "!((x == a))" drops "!(" and the last ")", which leaves "(x == a)".
		String subExpressionp = subexpression.trim().substring(2,subexpression.trim().length()-1);
		ExpressionOperator op = ExpressionNode.topMostOperator(subExpressionp);
		children.add(ExpressionNode.giveNode(op, expr, subExpressionp));
	}

	public boolean isTrue(Map<Variable, String> values) {
		boolean valid = true;
		for(ExpressionNode child : children){
			valid &= child.isTrue(values);
		}
		// There is only one child, so this is plain negation of that child's result.
		return !valid;
	}

	@Override
	public Set<Map<Variable, String>> getValidValues(
			Map<Variable, Set<String>> possibleValues) {
		Set<Map<Variable, String>> validValues = null;
		Set<Map<Variable, String>> newValidValues = new HashSet<Map<Variable, String>>();
		for(ExpressionNode child : children){
			validValues = child.getValidValues(possibleValues);
			for(Map<Variable, String> map : validValues){
				
			}
			for(Variable var : possibleValues.keySet()){
				Set<String> childValidValues = new HashSet<String>(possibleValues.get(var));
				
			}
		}
		return validValues;
	}

}
