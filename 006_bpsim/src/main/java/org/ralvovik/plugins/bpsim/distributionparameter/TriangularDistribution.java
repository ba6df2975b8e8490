/*
 * Describes a triangular distribution through mode, min and max and turns them into a self-closing
 * bpsim:TriangularDistribution element with the inherited attributes.
 */
package org.ralvovik.plugins.bpsim.distributionparameter;

import org.ralvovik.plugins.bpsim.parameter.DistributionParameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class TriangularDistribution extends DistributionParameter {

	/**
	 * No ordering between min, mode and max is checked; the three values are written exactly as
	 * set.
	 */
	private float mode;
	private float min;
	private float max;

	public float getMode() {
		return mode;
	}

	public void setMode(float mode) {
		this.mode = mode;
	}

	public float getMin() {
		return min;
	}

	public void setMin(float min) {
		this.min = min;
	}

	public float getMax() {
		return max;
	}

	public void setMax(float max) {
		this.max = max;
	}

	public String exportTriangularDistribution(int n) {

		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);

		String export = indent + "<bpsim:TriangularDistribution";

		if (null != this.getValidFor()) {
			export += " validFor=\"" + getValidFor().getId().replaceAll(" ", "_").toLowerCase() + "\"";
		}

		// The attributes appear in the order mode, min, max; with min 1, mode 2 and max 5 this
		// adds mode="2.0" min="1.0" max="5.0".
		export += " mode=\"" + this.mode + "\"";
		export += " min=\"" + this.min + "\"";
		export += " max=\"" + this.max + "\"";

		if (null != this.getResult()) {
			export += " result=\"" + this.getResult() + "\"";
		}

		if (null != this.getInstance()) {
			export += " instance=\"" + this.getInstance() + "\"";
		}

		if (null != this.getTimeUnit()) {
			export += " timeUnit=\"" + this.getTimeUnit() + "\"";
		}

		if (null != this.getCurrencyUnit()) {
			export += " currencyUnit=\"" + this.getCurrencyUnit() + "\"";
		}

		export += "/>" + eol;

		return export;

	}

}
