/*
 * Renders a biweekly Duration constant as one self-closing bpsim:DurationParameter element. The
 * value attribute is the Duration's toString text; validFor is the lowercased ID with underscores
 * for spaces; result and instance are written only when they are not null.
 */
package org.ralvovik.plugins.bpsim.constantparameter;

import biweekly.util.Duration;

import org.ralvovik.plugins.bpsim.parameter.ConstantParameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class DurationParameter extends ConstantParameter<Duration> {

	public String exportDuration(int n) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);
		String export = indent + "<bpsim:DurationParameter ";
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
