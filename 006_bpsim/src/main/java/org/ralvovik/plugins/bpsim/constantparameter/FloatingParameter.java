/*
 * Holds a float constant with an optional time unit and currency unit, and renders it as one
 * self-closing bpsim:FloatingParameter element. Attributes come in a fixed order: validFor, value,
 * result, instance, timeUnit, currencyUnit, and each optional one is left out when null. Auxiliary
 * stores computed flow probabilities in this type.
 */
package org.ralvovik.plugins.bpsim.constantparameter;

import org.ralvovik.plugins.bpsim.parameter.ConstantParameter;
import org.ralvovik.plugins.bpsim.scenario.TimeUnit;
import org.ralvovik.plugins.bpsim.utility.Util;

public class FloatingParameter extends ConstantParameter<Float> {
	private TimeUnit timeUnit;
	private String currencyUnit;

	public TimeUnit getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(TimeUnit timeUnit) {
		this.timeUnit = timeUnit;
	}

	public String getCurrencyUnit() {
		return currencyUnit;
	}

	public void setCurrencyUnit(String currencyUnit) {
		this.currencyUnit = currencyUnit;
	}

	public String exportFloating(int n) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);
		String export = indent + "<bpsim:FloatingParameter ";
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
		// The units come after the shared attributes; the time unit is written through its
		// toString.
		if (null != timeUnit) {
			export += " timeUnit=\"" + timeUnit.toString() + "\"";
		}
		if (null != currencyUnit) {
			export += " currencyUnit=\"" + currencyUnit.toString() + "\"";
		}
		export += "/>" + eol;
		return export;
	}
}
