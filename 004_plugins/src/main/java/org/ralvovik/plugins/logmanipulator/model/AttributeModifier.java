/*
 * Changes one named attribute of an event in place, in one of three ways fixed at construction.
 * Literal mode overwrites the value with the expression parsed for the attribute's type. Regex
 * mode rewrites a literal value with replaceAll. Mathematical mode applies one binary operation in
 * which "%v" stands for the current value. The constructor decides which fields are set: regex and
 * replacement only for Regex, and expression only for the other two modes.
 */
package org.ralvovik.plugins.logmanipulator.model;

import java.util.Date;

import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XAttributeContinuous;
import org.deckfour.xes.model.XAttributeDiscrete;
import org.deckfour.xes.model.XAttributeLiteral;
import org.deckfour.xes.model.XAttributeTimestamp;
import org.deckfour.xes.model.XEvent;

public class AttributeModifier {
	
	// General members which all AttributeModifers have
	protected String attributeName;
	protected ExpressionTypes expressionType;
	
	// For regex AttributeModifiers
	protected String regex;
	protected String replacement;
	
	// For literal and mathematical AttributeModifiers
	protected String expression;
	
	// ---------------------------------------- CONSTRUCTORS ----------------------------------------
	
	protected AttributeModifier(String attributeName, ExpressionTypes expressionType) {
		this.attributeName = attributeName;
		this.expressionType = expressionType;
	}
	
	public AttributeModifier(String attributeName, ExpressionTypes expressionType, String expression) {
		this(attributeName, expressionType);
		this.expression = expression;
		this.regex = null;
		this.replacement = null;
	}
	
	public AttributeModifier(String attributeName, String regex, String replacement) {
		this(attributeName, ExpressionTypes.Regex);
		this.regex = regex;
		this.replacement = replacement;
	}
	
	// ---------------------------------------- MAIN METHODS ----------------------------------------
	
	public void modify(XEvent event) {
		XAttribute attribute = event.getAttributes().get(attributeName);
		
		// A missing attribute is null and matches no instanceof test, so nothing changes, and
		// timestamps are not handled in this mode. Text that does not parse as a number throws
		// NumberFormatException, for example "abc" for a continuous attribute.
		if (expressionType == ExpressionTypes.Literal) {
			
			if (attribute instanceof XAttributeLiteral) {
				((XAttributeLiteral)attribute).setValue(expression);
			}
			else if (attribute instanceof XAttributeContinuous) {
				((XAttributeContinuous)attribute).setValue(Double.parseDouble(expression));
			}
			else if (attribute instanceof XAttributeDiscrete) {
				((XAttributeDiscrete)attribute).setValue(Long.parseLong(expression));
			}
			
		}
		else if (expressionType == ExpressionTypes.Regex) {
			
			// The attribute must be a literal, and a missing one throws NullPointerException.
			// regex is a Java pattern and replacement may refer to its groups: regex (\d+)-x with
			// replacement $1 turns "12-x" into "12".
			String value = ((XAttributeLiteral)attribute).getValue();
			value = value.replaceAll(regex, replacement);
			((XAttributeLiteral)attribute).setValue(value);
			
		}
		else if (expressionType == ExpressionTypes.Mathematical) {
			
			// Split the expression into the two operands and the operation
			String operation = "";
			// Operators are tried in the order *, /, -, +, and the first one found wins. So
			// "%v*-2" picks multiplication and splits into "%v" and "-2".
			if (expression.contains("*")) { operation = "*"; }
			else if (expression.contains("/")) { operation = "/"; }
			else if (expression.contains("-")) { operation = "-"; }
			else if (expression.contains("+")) { operation = "\\+"; }
			// Spaces are removed before splitting. The plus sign and the star are escaped because
			// split takes a regex. For example, "%v + 3" becomes "%v+3", which splits into ["%v", "3"].
			String[] operands = expression.replace(" ", "").split(operation.equals("*") ? "\\*" : operation);
			
			if (attribute instanceof XAttributeContinuous) {
				
				double value = ((XAttributeContinuous)attribute).getValue();
				double operand0, operand1;
				// Either operand may be "%v". With value 4.0, "%v/2" gives 2.0 and "10-%v" gives
				// 6.0.
				if (operands[0].equals("%v")) operand0 = value;
				else operand0 = Double.parseDouble(operands[0]);
				if (operands[1].equals("%v")) operand1 = value;
				else operand1 = Double.parseDouble(operands[1]);
				
				if (operation.equals("*")) value = operand0 * operand1;
				else if (operation.equals("/")) value = operand0 / operand1;
				else if (operation.equals("-")) value = operand0 - operand1;
				else if (operation.equals("\\+")) value = operand0 + operand1;
				
				((XAttributeContinuous)attribute).setValue(value);
				
			}
			else if (attribute instanceof XAttributeDiscrete) {
				
				long value = ((XAttributeDiscrete)attribute).getValue();
				long operand0, operand1;
				if (operands[0].equals("%v")) operand0 = value;
				else operand0 = Long.parseLong(operands[0]);
				if (operands[1].equals("%v")) operand1 = value;
				else operand1 = Long.parseLong(operands[1]);
				
				// Long arithmetic: division truncates, so 7 with "%v/2" becomes 3, and dividing by
				// zero throws ArithmeticException.
				if (operation.equals("*")) value = operand0 * operand1;
				else if (operation.equals("/")) value = operand0 / operand1;
				else if (operation.equals("-")) value = operand0 - operand1;
				else if (operation.equals("\\+")) value = operand0 + operand1;
				
				((XAttributeDiscrete)attribute).setValue(value);
				
			}
			else if (attribute instanceof XAttributeTimestamp) {
				
				// Numeric operands are given in hours
				Date value = ((XAttributeTimestamp)attribute).getValue();
				Date operand0, operand1;
				if (operands[0].equals("%v")) operand0 = value;
				else operand0 = new Date((long)(Double.parseDouble(operands[0]) * 3.6e6));
				if (operands[1].equals("%v")) operand1 = value;
				else operand1 = new Date((long)(Double.parseDouble(operands[1]) * 3.6e6));
				
				// Only subtraction and addition change a timestamp; with * or / the value stays as
				// it was.
				if (operation.equals("-")) value.setTime(operand0.getTime() - operand1.getTime());
				else if (operation.equals("\\+")) value.setTime(operand0.getTime() + operand1.getTime());
				
				((XAttributeTimestamp)attribute).setValue(value);
				
			}
			
		}
	}
	
	@Override
	public String toString() {
		return this.attributeName;
	}
	
	public String getAttributeName() {
		return attributeName;
	}
	
	public ExpressionTypes getExpressionType() {
		return expressionType;
	}
	
	public String getRegex() {
		return regex;
	}
	
	public String getReplacement() {
		return replacement;
	}
	
	public String getExpression() {
		return expression;
	}

}
