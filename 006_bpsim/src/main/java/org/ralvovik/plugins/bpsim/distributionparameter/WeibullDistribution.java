/*
 * Holds the shape and scale of a Weibull distribution and writes them, between validFor and the
 * optional inherited attributes, as one self-closing bpsim:WeibullDistribution element.
 */
package org.ralvovik.plugins.bpsim.distributionparameter;

import org.ralvovik.plugins.bpsim.parameter.DistributionParameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class WeibullDistribution extends DistributionParameter {

	private float shape;
	private float scale;

	public float getShape() {
		return shape;
	}

	public void setShape(float shape) {
		this.shape = shape;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Returns one complete line: the Util.Indent(n) prefix, the tag with its attributes, "/>" and
	 * the system line separator.
	 */
	public String exportWeibullDistribution(int n) {

		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);

		String export = indent + "<bpsim:WeibullDistribution";

		if (null != this.getValidFor()) {
			export += " validFor=\"" + getValidFor().getId().replaceAll(" ", "_").toLowerCase() + "\"";
		}

		// Shape and scale are unconditional, so unset values print as shape="0.0" scale="0.0".
		export += " shape=\"" + this.shape + "\"";
		export += " scale=\"" + this.scale + "\"";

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
