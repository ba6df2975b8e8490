/*
 * Operators of a grammar node: three logical connectives and two comparisons.
 */
package org.ralvovik.plugins.bpsim;

public enum ExpressionOperator {
	and, or, negation, equals, notEquals
}
