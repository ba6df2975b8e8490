/*
 * Represents a uniform distribution by its min and max bounds and exports them as a self-closing
 * bpsim:UniformDistribution element at the given indent depth.
 */
package org.ralvovik.plugins.bpsim.distributionparameter;

import org.ralvovik.plugins.bpsim.parameter.DistributionParameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class UniformDistribution extends DistributionParameter {

	private float min;
	private float max;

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

	public String exportUniformDistribution(int n) {

		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);

		String export = indent + "<bpsim:UniformDistribution";

		// validFor is written from the referenced object's id rather than from the object itself.
		if (null != this.getValidFor()) {
			export += " validFor=\"" + getValidFor().getId().replaceAll(" ", "_").toLowerCase() + "\"";
		}

		// Both bounds are always emitted; with min 0.5f and max 2f the output contains min="0.5"
		// max="2.0".
		export += " min=\"" + this.min + "\"";
		export += " max=\"" + this.max + "\"";

		// Inherited optional values are appended only when non-null, each as its string form.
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
