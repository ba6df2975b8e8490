/*
 * Swaps double quotes and &quot; entities both ways; no other character is touched.
 */
package org.ralvovik.plugins.properties.auxiliary;

public class XMLHelper {
	public static String escape(String xml) {
		return xml.replaceAll("\"", "&quot;");
	}
	
	public static String unescape(String xml) {
		return xml.replaceAll("&quot;", "\"");
	}
}
