package org.ralvovik.plugins.bpsim.utility;

public class Util {

	/**
	 * The indentation of an exported line at the given nesting level: one tab per level.
	 */
	public static String Indent(int level) {
		String indent = "";
		for (int i = 0; i < level; i++) {
			indent += "\t";
		}
		return indent;
	}
}
