package org.ralvovik.models.guards;

import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * A guard expression over data variables, parsed from text such as
 * <code>amount &gt; 100 &amp;&amp; 'org:resource' == "Mary"</code>.
 * <p>
 * Each node holds an operator and up to two operands. An operand is a nested Expression, a
 * variable name (a String, bare or in single quotes, as written), a string constant (a String
 * written in double quotes, quotes kept), a Number (Integer for integral literals, Float for
 * decimals) or a Boolean (<code>true</code>, <code>false</code>). A node without operator wraps
 * a single value; brackets make no node of their own.
 * <p>
 * Operators, from the weakest binding: <code>||</code>, <code>&amp;&amp;</code>,
 * <code>== != &lt; &lt;= &gt; &gt;=</code>, <code>+ -</code>, <code>* / %</code>, and the unary
 * <code>!</code>.
 */
public class Expression {

	private static final String[] COMPARISON = { "==", "!=", "<", "<=", ">", ">=" };
	private static final String[] BOOLEAN = { "&&", "||", "!" };
	private static final String[] MATHEMATICAL = { "+", "-", "*", "/", "%" };

	private String operator;
	private Object operand1;
	private Object operand2;
	private String text;

	/**
	 * Parses the guard text; malformed text throws ParseException with the offending offset.
	 */
	public Expression(String text) throws ParseException {
		Expression root = new Parser(text).parse();
		this.operator = root.operator;
		this.operand1 = root.operand1;
		this.operand2 = root.operand2;
		this.text = root.text;
	}

	private Expression(String operator, Object operand1, Object operand2, String text) {
		this.operator = operator;
		this.operand1 = operand1;
		this.operand2 = operand2;
		this.text = text;
	}

	public Object getOperand1() {
		return operand1;
	}

	public Object getOperand2() {
		return operand2;
	}

	/**
	 * The operator, or null for a node that wraps a single operand.
	 */
	public String getOperator() {
		return operator;
	}

	public boolean isComparisonExpression() {
		return isOneOf(COMPARISON);
	}

	public boolean isBooleanExpression() {
		return isOneOf(BOOLEAN);
	}

	public boolean isMathematicalExpression() {
		return isOneOf(MATHEMATICAL);
	}

	private boolean isOneOf(String[] operators) {
		for (String op : operators) {
			if (op.equals(operator)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The distinct variable names of this expression, as written (single quotes kept), in order
	 * of appearance. String constants are not variables.
	 */
	@SuppressWarnings("rawtypes")
	public Enumeration findVariables() {
		return new Vector<String>(getVariableSet()).elements();
	}

	public Set<String> getVariableSet() {
		Set<String> variables = new LinkedHashSet<String>();
		collectVariables(this, variables);
		return variables;
	}

	private static void collectVariables(Object operand, Set<String> variables) {
		if (operand instanceof Expression) {
			collectVariables(((Expression) operand).operand1, variables);
			collectVariables(((Expression) operand).operand2, variables);
		} else if (operand instanceof String && !((String) operand).startsWith("\"")) {
			variables.add((String) operand);
		}
	}

	/**
	 * Evaluates the expression with the given variable values. A variable is found under its
	 * written name, without single quotes, or in single quotes. Numbers compare by value whatever
	 * their class, dates by time, strings and booleans by equality (strings also by order). A
	 * comparison with an unbound variable or with values of different kinds is false (!= true).
	 */
	public boolean isTrue(Hashtable<String, Object> values) {
		try {
			return Boolean.TRUE.equals(evaluate(this, values));
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static Object evaluate(Object operand, Map<String, Object> values) {
		if (operand instanceof Expression) {
			Expression expression = (Expression) operand;
			Object left = evaluate(expression.operand1, values);
			String op = expression.operator;
			if (op == null) {
				return left;
			} else if (op.equals("!")) {
				return left instanceof Boolean ? !(Boolean) left : Boolean.FALSE;
			} else if (op.equals("&&")) {
				return Boolean.TRUE.equals(left) && Boolean.TRUE.equals(evaluate(expression.operand2, values));
			} else if (op.equals("||")) {
				return Boolean.TRUE.equals(left) || Boolean.TRUE.equals(evaluate(expression.operand2, values));
			}
			Object right = evaluate(expression.operand2, values);
			if (expression.isComparisonExpression()) {
				return compare(op, left, right);
			}
			if (!(left instanceof Number) || !(right instanceof Number)) {
				return null;
			}
			double a = ((Number) left).doubleValue();
			double b = ((Number) right).doubleValue();
			switch (op) {
				case "+" :
					return a + b;
				case "-" :
					return a - b;
				case "*" :
					return a * b;
				case "/" :
					return a / b;
				default :
					return a % b;
			}
		} else if (operand instanceof String) {
			String name = (String) operand;
			if (name.startsWith("\"")) {
				return name.substring(1, name.length() - 1);
			}
			return lookup(name, values);
		}
		return operand;
	}

	private static Object lookup(String name, Map<String, Object> values) {
		String bare = name.replace("'", "");
		Object value = values.get(name);
		if (value == null) {
			value = values.get(bare);
		}
		if (value == null) {
			value = values.get("'" + bare + "'");
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		return value;
	}

	private static Boolean compare(String op, Object left, Object right) {
		int order;
		if (left instanceof Number && right instanceof Number) {
			order = Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
		} else if (left instanceof String && right instanceof String) {
			order = ((String) left).compareTo((String) right);
		} else if (left instanceof Boolean && right instanceof Boolean
				&& (op.equals("==") || op.equals("!="))) {
			order = left.equals(right) ? 0 : 1;
		} else {
			return op.equals("!=") && left != null && right != null;
		}
		switch (op) {
			case "==" :
				return order == 0;
			case "!=" :
				return order != 0;
			case "<" :
				return order < 0;
			case "<=" :
				return order <= 0;
			case ">" :
				return order > 0;
			default :
				return order >= 0;
		}
	}

	/**
	 * The guard text as written (trimmed); it parses again to the same expression.
	 */
	public String toString() {
		return text;
	}

	/**
	 * Recursive descent parser building the expression tree.
	 */
	private static class Parser {

		private final String text;
		private int pos;

		Parser(String text) {
			this.text = text;
		}

		Expression parse() throws ParseException {
			Object result = parseBinary(0);
			skipSpaces();
			if (pos < text.length()) {
				throw new ParseException("Unexpected '" + text.charAt(pos) + "' in " + text, pos);
			}
			if (result instanceof Expression) {
				return (Expression) result;
			}
			return new Expression(null, result, null, text.trim());
		}

		private static final String[][] LEVELS = { { "||" }, { "&&" }, COMPARISON, { "+", "-" },
				{ "*", "/", "%" } };

		// Parses the operators of one precedence level, left-associative.
		private Object parseBinary(int level) throws ParseException {
			if (level == LEVELS.length) {
				return parseUnary();
			}
			skipSpaces();
			int start = pos;
			Object left = parseBinary(level + 1);
			String op;
			while ((op = nextOperator(LEVELS[level])) != null) {
				Object right = parseBinary(level + 1);
				left = new Expression(op, left, right, text.substring(start, pos).trim());
			}
			return left;
		}

		private String nextOperator(String[] operators) {
			skipSpaces();
			String found = null;
			for (String op : operators) {
				if (text.startsWith(op, pos) && (found == null || op.length() > found.length())) {
					found = op;
				}
			}
			if (found != null) {
				pos += found.length();
			}
			return found;
		}

		private Object parseUnary() throws ParseException {
			skipSpaces();
			int start = pos;
			if (text.startsWith("!", pos) && !text.startsWith("!=", pos)) {
				pos++;
				Object operand = parseUnary();
				return new Expression("!", operand, null, text.substring(start, pos).trim());
			}
			return parsePrimary();
		}

		private Object parsePrimary() throws ParseException {
			skipSpaces();
			if (pos >= text.length()) {
				throw new ParseException("Unexpected end of expression: " + text, pos);
			}
			int start = pos;
			char c = text.charAt(pos);
			if (c == '(') {
				pos++;
				Object inner = parseBinary(0);
				skipSpaces();
				if (pos >= text.length() || text.charAt(pos) != ')') {
					throw new ParseException("Missing ')' in " + text, pos);
				}
				pos++;
				if (inner instanceof Expression) {
					((Expression) inner).text = text.substring(start, pos);
				}
				return inner;
			} else if (c == '\'' || c == '"') {
				int end = text.indexOf(c, pos + 1);
				if (end < 0) {
					throw new ParseException("Unclosed quote in " + text, pos);
				}
				pos = end + 1;
				return text.substring(start, pos);
			} else if (Character.isDigit(c) || (c == '-' && pos + 1 < text.length()
					&& Character.isDigit(text.charAt(pos + 1)))) {
				pos++;
				while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
					pos++;
				}
				String number = text.substring(start, pos);
				try {
					return number.contains(".") ? (Object) Float.valueOf(number) : (Object) Integer.valueOf(number);
				} catch (NumberFormatException e) {
					throw new ParseException("Bad number " + number + " in " + text, start);
				}
			} else if (Character.isLetter(c) || c == '_') {
				while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos))
						|| "_:.".indexOf(text.charAt(pos)) >= 0)) {
					pos++;
				}
				String name = text.substring(start, pos);
				if (name.equals("true") || name.equals("false")) {
					return Boolean.valueOf(name);
				}
				return name;
			}
			throw new ParseException("Unexpected '" + c + "' in " + text, pos);
		}

		private void skipSpaces() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}
	}
}
