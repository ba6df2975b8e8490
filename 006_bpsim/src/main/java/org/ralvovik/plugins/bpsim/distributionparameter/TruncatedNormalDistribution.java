/*
 * Holds a normal distribution's mean and standard deviation together with min and max truncation
 * bounds, and writes all four, plus the inherited attributes, as a self-closing
 * bpsim:TruncatedNormalDistribution element.
 */
package org.ralvovik.plugins.bpsim.distributionparameter;

import org.ralvovik.plugins.bpsim.parameter.DistributionParameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class TruncatedNormalDistribution extends DistributionParameter {
	private float mean;
	private float standardDeviation;
	/**
	 * The bounds are plain floats defaulting to 0, and nothing checks that min is below max or
	 * that they bracket the mean.
	 */
	private float min;
	private float max;

	public float getMean() {
		return mean;
	}

	public void setMean(float mean) {
		this.mean = mean;
	}

	public float getStandardDeviation() {
		return standardDeviation;
	}

	public void setStandardDeviation(float standardDeviation) {
		this.standardDeviation = standardDeviation;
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

	/**
	 * The tag is built by appending to a String in steps: validFor first, then mean,
	 * standardDeviation, min and max, then result, instance, timeUnit and currencyUnit where set.
	 */
	public String exportTruncatedNormalDistribution(int n) {

		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);

		String export = indent + "<bpsim:TruncatedNormalDistribution";

		if (null != this.getValidFor()) {
			export += " validFor=\"" + getValidFor().getId().replaceAll(" ", "_").toLowerCase() + "\"";
		}

		export += " mean=\"" + this.mean + "\"";
		export += " standardDeviation=\"" + this.standardDeviation + "\"";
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
