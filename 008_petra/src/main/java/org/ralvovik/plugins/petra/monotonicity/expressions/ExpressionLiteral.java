/*
 * Represents a single comparison of one variable with a constant, such as "(x == done)". The
 * constructor picks the variable by matching its name as a substring, takes the operator from the
 * text and keeps the leftover text as the constant. Evaluation compares that constant
 * case-insensitively with the assigned value. getValidValues filters the variable's candidate
 * values through the same check and wraps each value that passes in a single-entry map.
 */
package org.ralvovik.plugins.petra.monotonicity.expressions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.ralvovik.processtree.Expression;
import org.ralvovik.processtree.Variable;

public class ExpressionLiteral extends ExpressionNode {

	private Variable var;
	private String varName;
	private ExpressionOperator operator;
	private String value;

	public ExpressionLiteral(Expression expr, String subexpression) {

		// If several variable names occur in the text, the last matching variable in iteration
		// order is kept.
		for(Variable var : expr.getVariables()){
			if(subexpression.contains(var.getName())){
				this.var = var;
				varName = var.getName();
			}
		}
		
		if(subexpression.contains("==")){
			operator = ExpressionOperator.Equal;
		}
		if(subexpression.contains("!=")){
			operator = ExpressionOperator.NotEqual;
		}
		
		// Brackets, the first occurrence of the variable name and the operator are removed. For
		// example, "(x == done)" with variable x leaves "done".
		value = subexpression.replace("(", "").replace(")", "").replaceFirst(Pattern.quote(varName), "").replace("==", "").replace("!=","").trim();
		
	}

	public boolean isTrue(Map<Variable, String> values) {
		if(operator.equals(ExpressionOperator.Equal)){
			// equalsIgnoreCase returns false for a null argument. So when the variable is missing
			// from the map, "==" evaluates false and "!=" evaluates true.
			return value.equalsIgnoreCase(values.get(var));
		}
		if(operator.equals(ExpressionOperator.NotEqual)){
			return !(value.equalsIgnoreCase(values.get(var)));
		}
		assert(false);
		return false;
	}

	@Override
	public Set<Map<Variable, String>> getValidValues(
			Map<Variable, Set<String>> possibleValues) {
		// Only this literal's own variable is looked up; all other keys of possibleValues are
		// ignored.
		Set<String> values = possibleValues.get(var);
		Set<String> retSet = new HashSet<String>();
		for(String value : values){
			Map<Variable, String> map = new HashMap<Variable, String>();
			map.put(var, value);
			if(isTrue(map)){
				retSet.add(value);
			}
		}
		Set<Map<Variable,String>> retMap = new HashSet<Map<Variable,String>>();
		for(String value: retSet){
			Map<Variable, String> map = new HashMap<Variable, String>();
			map.put(var, value);
			retMap.add(map);
		}
		
		return retMap;
	}
	
	

}
