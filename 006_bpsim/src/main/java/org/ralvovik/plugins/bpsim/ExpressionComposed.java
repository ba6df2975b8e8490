/*
 * Grammar node that parseExpression builds for the &&, || and ! operators.
 */
package org.ralvovik.plugins.bpsim;

public class ExpressionComposed extends ExpressionGrammar{

	
	public ExpressionComposed() {
		super();
	}
	
}
