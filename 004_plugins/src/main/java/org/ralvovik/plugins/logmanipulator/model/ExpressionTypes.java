/*
 * Kinds of edit an AttributeModifier applies: literal set, arithmetic, regex replacement.
 */
package org.ralvovik.plugins.logmanipulator.model;

public enum ExpressionTypes
{
	Literal,
	Mathematical,
	Regex
}
