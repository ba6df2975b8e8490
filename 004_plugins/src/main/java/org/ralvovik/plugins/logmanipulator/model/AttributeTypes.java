package org.ralvovik.plugins.logmanipulator.model;

/**
 * Selects which allowed-values list AttributeFilter creates and consults.
 */
public enum AttributeTypes
{
	Literal,			// Ordinal/Categorical
	Continuous,			// Real
	Discrete,			// Integer
	Timestamp,			// Date/Time
}
