package org.ralvovik.plugins.properties.enumerations;

/**
 * How likely a value is.
 */
public enum LikeFactor {
	Low, Medium, High
}
