/*
 * Reads constant values out of guard expressions and uses them to propose a value that satisfies a
 * guard. extractGuardValues walks the expression tree, collecting the constants that each
 * comparison sets against one named variable and reporting whether every such comparison had a
 * form it could read. containsVariable and getVariablesCount decide which subtrees it enters, and
 * calcMathExpression folds constant arithmetic. extractGuardNumbers turns the collected numbers
 * into floats, while getCompliantValue tests the collected candidates against the guard, and for
 * numbers also their neighbours one above and one below.
 */
package org.ralvovik.plugins.complianceframework;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.ralvovik.models.graphbased.directed.petrinetwithdata.newImpl.DataElement;
import org.ralvovik.models.guards.Expression;

public class ExpressionHelper {

	/**
	 * Collects the numeric constants compared with the variable's name and appends them to
	 * extractedNumbers as floats; the list is filled only when extraction returned true, so for x
	 * > 5 && x < 10 it receives 5.0 and 10.0.
	 */
	public static boolean extractGuardNumbers(Expression expression, DataElement variable,
			List<Float> extractedNumbers) {
		List<Object> extractedValues = new ArrayList<Object>();
		boolean result = extractGuardValues(expression, variable.getVarName(), extractedValues, Number.class);
		if (result) {
			for (Object value : extractedValues) {
				extractedNumbers.add(((Number) value).floatValue());
			}
		}
		return result;
	}

	/**
	 * Appends to extractedValues each constant of requiredClass that the guard compares directly
	 * with the variable, and returns false when a comparison of the variable has a form it cannot
	 * read, such as a second variable or a constant of another class. The list is shared by all
	 * recursive calls, so values gathered before a false result stay in it.
	 */
	@SuppressWarnings("unchecked")
	public static boolean extractGuardValues(Expression expression, String variable, List<Object> extractedValues,
			Class<?> requiredClass) {
		// Subtrees that never mention the variable, other than constant calculations, add nothing
		// and never make the result false.
		if (!containsVariable(expression, variable)
				&& !(expression.isMathematicalExpression() && requiredClass.isAssignableFrom(Float.class))) {
			return true; //ignore Expressions which do not include variable
		}
		if (expression.isComparisonExpression()) {
			// A comparison that names the variable together with any other variable, such as x >
			// y, gives no constant bound.
			if (getVariablesCount(expression) > 1) {
				//Expression contains another variable
				return false;
			}
			// Where two subtrees are combined below, the non-short-circuit & evaluates both sides,
			// so constants from the second operand are still collected when the first fails.
			if (expression.getOperand1() instanceof Expression) {
				//Operand 1 is an Expression
				if (expression.getOperand2() instanceof Expression) {
					//Operand 2 is Expression, recursively value retrieval
					return extractGuardValues((Expression) expression.getOperand1(), variable, extractedValues,
							requiredClass)
							& extractGuardValues((Expression) expression.getOperand2(), variable, extractedValues,
									requiredClass);
				} else if (expression.getOperand2() instanceof String
						&& ((String) expression.getOperand2()).replace("'", "").equals(variable)) {
					//Operand 2 is variable itself, recursively value retrieval
					return extractGuardValues((Expression) expression.getOperand1(), variable, extractedValues,
							requiredClass);
				} else if (requiredClass.isInstance(expression.getOperand2())) {
					//Operand 2 is expected class, recursively value retrieval and add Operand2 to values list
					boolean operand1 = extractGuardValues((Expression) expression.getOperand1(), variable,
							extractedValues, requiredClass);
					// The constant is recorded only when the left subtree was readable, so a
					// failed subtree adds nothing from this comparison.
					if (operand1) {
						extractedValues.add(expression.getOperand2());
					}
					return operand1;
				} else {
					return false;
				}
			} else if (expression.getOperand1() instanceof String
					&& ((String) expression.getOperand1()).replace("'", "").equals(variable)) {
				//Operand 1 is variable		    
				if (expression.getOperand2() instanceof Expression) {
					//Operand 2 is Expression, recursively value retrieval
					return extractGuardValues((Expression) expression.getOperand2(), variable, extractedValues,
							requiredClass);
				} else if (requiredClass.isInstance(expression.getOperand2())) {
					//Operand 2 is expected class
					extractedValues.add(expression.getOperand2());
					return true;
				} else {
					return false;
				}
			} else if (requiredClass.isInstance(expression.getOperand1())) {
				//Operand 1 is expected class	    
				if (expression.getOperand2() instanceof Expression) {
					//Operand 2 is Expression, recursively value retrieval and add Operand1 to values list
					boolean operand2 = extractGuardValues((Expression) expression.getOperand2(), variable,
							extractedValues, requiredClass);
					if (operand2) {
						extractedValues.add(expression.getOperand1());
					}
					return operand2;
				} else if (expression.getOperand2() instanceof String
						&& ((String) expression.getOperand2()).replace("'", "").equals(variable)) {
					//Operand 2 is variable
					extractedValues.add(expression.getOperand1());
					return true;
				} else {
					return false;
				}
			} else {
				// Operand 1 is none of a nested expression, the variable or a constant of
				// requiredClass, so the comparison cannot be read.
				return false;
			}
		} else if (expression.isBooleanExpression()) {
			//Expression is boolean expression
			boolean operand1 = true;
			boolean operand2 = true;
			// Only operands that mention the variable are visited; an operand about another
			// variable keeps its default of true, so in x > 5 && y < 3 only 5 is collected and the
			// result is true.
			if (expression.getOperand1() instanceof Expression
					&& containsVariable((Expression) expression.getOperand1(), variable)) {
				operand1 = extractGuardValues((Expression) expression.getOperand1(), variable, extractedValues,
						requiredClass);
			}
			if (expression.getOperand2() instanceof Expression
					&& containsVariable((Expression) expression.getOperand2(), variable)) {
				operand2 = extractGuardValues((Expression) expression.getOperand2(), variable, extractedValues,
						requiredClass);
			}
			return operand1 & operand2;
		} else if (expression.isMathematicalExpression()) {
			// Expression is mathematical, proceed only if Expression does not include any variables
			if (expression.findVariables().hasMoreElements()) {
				return true;
			}
			// Reached without variables only when requiredClass accepts Float, because of the
			// first check; for example (2 * 3) adds 6.0, and a formula that fails to fold makes
			// the result false.
			Float expResult = calcMathExpression(expression);
			if (expResult != null) {
				extractedValues.add(expResult.floatValue());
				return true;
			}
			return false;
		} else if (expression.getOperand1() instanceof Expression && expression.getOperator() == null) {
			//Expression has no value, go deeper into hierarchy
			return extractGuardValues((Expression) expression.getOperand1(), variable, extractedValues, requiredClass);
		} else {
			return true; //ignore blank Expressions
		}
	}

	/**
	 * Counts every name the findVariables enumeration yields.
	 */
	public static int getVariablesCount(Expression expression) {
		int i = 0;
		@SuppressWarnings("unchecked")
		Enumeration<String> vars = expression.findVariables();
		while (vars.hasMoreElements()) {
			i++;
			vars.nextElement();
		}
		return i;
	}

	/**
	 * Matches after removing single quotes and ignoring case, so 'Amount' matches amount; the name
	 * checks inside extractGuardValues are case-sensitive.
	 */
	public static boolean containsVariable(Expression expression, String variable) {
		boolean containsVariable = false;
		@SuppressWarnings("unchecked")
		Enumeration<String> vars = expression.findVariables();
		while (vars.hasMoreElements()) {
			if (vars.nextElement().toString().replace("'", "").equalsIgnoreCase(variable)) {
				containsVariable = true;
				break;
			}
		}
		if (containsVariable) {
			return true;
		}
		return false;
	}

	/**
	 * Folds a tree of constant arithmetic into a float by recursing into nested expressions,
	 * returning null when a leaf is not a Number, an operand is missing or any step throws; for (2
	 * + 3) * 4 the inner call gives 5.0 and the result is 20.0.
	 */
	public static Float calcMathExpression(Expression expression) { //operators: + - * / %
		Float result = 0f;
		try {
			if ((expression.getOperand1() == null && expression.getOperand2() == null)
					|| (expression.getOperator() != null
							&& (expression.getOperand1() == null || expression.getOperand2() == null))) {
				return null;
			} else if (expression.getOperator() == null) {
				if (expression.getOperand1() != null && expression.getOperand2() != null) {
					return null; //two operands without an operator
				} else if (expression.getOperand1() != null && expression.getOperand1() instanceof Number) {
					return ((Number) expression.getOperand1()).floatValue();
				} else if (expression.getOperand2() != null && expression.getOperand2() instanceof Number) {
					return ((Number) expression.getOperand2()).floatValue();
				} else {
					return null;
				}
			}

			Float operand1;
			if (expression.getOperand1() instanceof Expression) {
				operand1 = calcMathExpression((Expression) expression.getOperand1());
			} else if (expression.getOperand1() instanceof Number) {
				operand1 = ((Number) expression.getOperand1()).floatValue();
			} else {
				return null;
			}

			Float operand2;
			if (expression.getOperand2() instanceof Expression) {
				operand2 = calcMathExpression((Expression) expression.getOperand2());
			} else if (expression.getOperand2() instanceof Number) {
				operand2 = ((Number) expression.getOperand2()).floatValue();
			} else {
				return null;
			}

			// A null from a nested call means that subtree could not be folded, and it makes the
			// whole result null.
			if (operand1 == null || operand2 == null) {
				return null;
			}

			// Float division or remainder by zero yields an infinity or NaN rather than throwing.
			if (expression.getOperator().equals("+")) {
				result = operand1 + operand2;
			} else if (expression.getOperator().equals("-")) {
				result = operand1 - operand2;
			} else if (expression.getOperator().equals("*")) {
				result = operand1 * operand2;
			} else if (expression.getOperator().equals("/")) {
				result = operand1 / operand2;
			} else if (expression.getOperator().equals("%")) {
				result = operand1 % operand2;
			}
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Proposes a value for the variable that makes the guard true, trying the constants the guard
	 * compares with it in the order they were collected. The numeric branches return null when the
	 * guard does not have exactly one variable or no candidate works.
	 */
	public static Object getCompliantValue(Expression expression, String variable, Class<?> variableClass) {
		//return closest valid value, else return null
		Object result = null;
		Set<String> variables = expression.getVariableSet();
		if (variables.size() == 1) {
			List<Object> extractedObjectValues = new ArrayList<Object>();
			// Quotes are stripped from the name for extraction, while the evaluations below bind
			// the name as given.
			ExpressionHelper.extractGuardValues(expression, variable.replace("'", ""), extractedObjectValues,
					variableClass);
			if (variableClass == String.class) {
				List<String> extractedValues = new ArrayList<String>();
				for (Object objectValue : extractedObjectValues) {
					String stringValue = (String) objectValue;
					// Drops the first and last characters, so the collected constant 'open' is
					// tested as open.
					extractedValues.add(stringValue.substring(1, stringValue.length() - 1));
				}
				Hashtable<String, Object> varVals = new Hashtable<String, Object>();
				for (String value : extractedValues) {
					varVals.clear();
					varVals.put(variable, (Object) value);
					if (expression.isTrue(varVals)) {
						result = (Object) value;
						break;
					}
				}
				if (result == null) {
					// When no string constant satisfies the guard, the empty string is returned
					// instead of null.
					result = (Object) "";
				}
			} else if (variableClass == Number.class) {
				List<Number> extractedValues = new ArrayList<Number>();
				for (Object objectValue : extractedObjectValues) {
					extractedValues.add((Number) objectValue);
				}
				Hashtable<String, Object> varVals = new Hashtable<String, Object>();
				// Each candidate is tried as is, then plus one, then minus one, and the first that
				// satisfies the guard wins; for x > 5 the candidate 5 fails and 6.0 is returned.
				for (Number value : extractedValues) {
					varVals.clear();
					varVals.put(variable, (Object) value); //try control value
					if (expression.isTrue(varVals)) {
						result = (Object) value;
						break;
					}
					varVals.clear();
					varVals.put(variable, (Object) (value.floatValue() + 1f)); //try value + 1
					if (expression.isTrue(varVals)) {
						result = (Object) (value.floatValue() + 1f);
						break;
					}
					varVals.clear();
					varVals.put(variable, (Object) (value.floatValue() - 1f)); //try value - 1
					if (expression.isTrue(varVals)) {
						result = (Object) (value.floatValue() - 1f);
						break;
					}
				}
			} else if (variableClass == Integer.class) {
				List<Integer> extractedValues = new ArrayList<Integer>();
				for (Object objectValue : extractedObjectValues) {
					extractedValues.add((Integer) objectValue);
				}
				Hashtable<String, Object> varVals = new Hashtable<String, Object>();
				for (Integer value : extractedValues) {
					varVals.clear();
					varVals.put(variable, (Object) value); //try control value
					if (expression.isTrue(varVals)) {
						result = (Object) value;
						break;
					}
					varVals.clear();
					// The neighbours are bound as Float, so a satisfying neighbour is returned as
					// a Float even in this Integer branch.
					varVals.put(variable, (Object) ((Float) (value.floatValue() + 1f))); //try value + 1
					if (expression.isTrue(varVals)) {
						result = (Object) (value.floatValue() + 1f);
						break;
					}
					varVals.clear();
					varVals.put(variable, (Object) ((Float) (value.floatValue() - 1f))); //try value - 1
					if (expression.isTrue(varVals)) {
						result = (Object) (value.floatValue() - 1f);
						break;
					}
				}
			} else if (variableClass == Float.class) {
				List<Float> extractedValues = new ArrayList<Float>();
				for (Object objectValue : extractedObjectValues) {
					extractedValues.add((Float) objectValue);
				}
				Hashtable<String, Object> varVals = new Hashtable<String, Object>();
				for (Float value : extractedValues) {
					varVals.clear();
					varVals.put(variable, (Object) value); //try control value
					if (expression.isTrue(varVals)) {
						result = (Object) value;
						break;
					}
					varVals.clear();
					varVals.put(variable, (Object) ((Float) (value + 1f))); //try value + 1
					if (expression.isTrue(varVals)) {
						result = (Object) (value + 1f);
						break;
					}
					varVals.clear();
					varVals.put(variable, (Object) ((Float) (value - 1f))); //try value - 1
					if (expression.isTrue(varVals)) {
						result = (Object) (value - 1f);
						break;
					}
				}
			}
		}
		// Stays null when no class branch matched or no candidate satisfied the guard.
		return result;
	}
}
