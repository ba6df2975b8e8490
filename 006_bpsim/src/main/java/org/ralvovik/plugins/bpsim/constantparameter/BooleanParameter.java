/*
 * Renders a boolean constant as one self-closing bpsim:BooleanParameter element at the given
 * indent, ending with the platform line separator. validFor is written as the referenced ID,
 * lowercased with spaces turned into underscores; result and instance appear only when they are
 * not null.
 */
package org.ralvovik.plugins.bpsim.constantparameter;

import org.ralvovik.plugins.bpsim.parameter.ConstantParameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class BooleanParameter extends ConstantParameter<Boolean> {
	public String exportBoolean(int n) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);
		String export = indent + "<bpsim:BooleanParameter ";
		if (null != getValidFor()) {
			export += "validFor=\"" + getValidFor().getId().replaceAll(" ", "_").toLowerCase() + "\" ";
		}
		export += "value=\"" + getValue() + "\"";
		if (null != getResult()) {
			export += " result=\"" + getResult() + "\"";
		}
		if (null != getInstance()) {
			export += " instance=\"" + getInstance() + "\"";
		}
		export += "/>" + eol;
		return export;
	}
}
