/*
 * Holds an XPath expression string and writes it as a self-closing bpsim:ExpressionParameter
 * element with optional validFor, result and instance attributes.
 */
package org.ralvovik.plugins.bpsim.parameter;

import org.ralvovik.plugins.bpsim.utility.Util;

public class ExpressionParameter extends ParameterValue {

	/**
	 * Supports an XPath 1.0 expression.
	 */
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String exportExpressionParameter(int n) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);
		String export = indent + "<bpsim:ExpressionParameter ";
		if (null != this.getValidFor()) {
			export = export
			        + "validFor=\""
			        + this.getValidFor().getId()
			                .replaceAll(" ", "_").toLowerCase() + "\" ";
		}
		// The value attribute is always written, and a null value appears as the text null.
		export = export + "value=\"" + value + "\"";
		if (null != this.getResult()) {
			// result is an enum, so its constant name, such as mean, is written.
			export = export + " result=\"" + this.getResult() + "\"";
		}
		if (null != this.getInstance()) {
			export = export + " instance=\"" + this.getInstance() + "\"";
		}
		export = export + "/>" + eol;
		return export;
	}

}
