/*
 * Grammar node that parseExpression builds for the == and != comparisons.
 */
package org.ralvovik.plugins.bpsim;

public class ExpressionLiteral extends ExpressionGrammar {

	public ExpressionLiteral() {
		super();
	}

}
