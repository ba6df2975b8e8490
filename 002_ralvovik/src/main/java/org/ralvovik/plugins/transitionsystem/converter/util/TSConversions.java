package org.ralvovik.plugins.transitionsystem.converter.util;

/**
 * Conversions the converter can apply to a mined transition system.
 */
public enum TSConversions {
	KILLSELFLOOPS, EXTEND, MERGEBYINPUT, MERGEBYOUTPUT
}
