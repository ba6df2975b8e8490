/*
 * The operators the expression parser tells apart, one for each node kind or comparison.
 */
package org.ralvovik.plugins.petra.monotonicity.expressions;

public enum ExpressionOperator{
	And, Or, Neg, Equal, NotEqual;
}
