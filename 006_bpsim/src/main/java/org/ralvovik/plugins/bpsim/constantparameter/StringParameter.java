/*
 * Renders a string constant as one self-closing bpsim:StringParameter element, escaping the value
 * before it goes into the attribute.
 */
package org.ralvovik.plugins.bpsim.constantparameter;

import org.ralvovik.plugins.bpsim.parameter.ConstantParameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class StringParameter extends ConstantParameter<String> {

	/**
	 * Same layout as the Boolean export. The string value is placed into the attribute with XML special characters escaped.
	 */
	public String exportString(int n) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);
		String export = indent + "<bpsim:StringParameter ";
		if (null != getValidFor()) {
			export += "validFor=\"" + getValidFor().getId().replaceAll(" ", "_").toLowerCase() + "\" ";
		}
		export += "value=\"" + escapeXml(getValue()) + "\"";
		if (null != getResult()) {
			export += " result=\"" + getResult() + "\"";
		}
		if (null != getInstance()) {
			export += " instance=\"" + getInstance() + "\"";
		}
		export += "/>" + eol;
		return export;
	}

	/**
	 * & is replaced first so the entities added by the later replacements are not escaped a second
	 * time, and apostrophes are left alone because the attribute is double-quoted. Example: a<b &
	 * "c" becomes a&lt;b &amp; &quot;c&quot;. A null value comes back as null, and concatenation
	 * then writes the text null into the attribute.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
