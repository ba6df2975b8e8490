/*
 * Holds the mean and standard deviation of a log-normal distribution and emits them as one
 * self-closing bpsim:LogNormalDistribution element nested at a caller-given depth.
 */
package org.ralvovik.plugins.bpsim.distributionparameter;

import org.ralvovik.plugins.bpsim.parameter.DistributionParameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class LogNormalDistribution extends DistributionParameter {
	private float mean;
	private float standardDeviation;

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

	/**
	 * The returned text starts with the indent from Util.Indent(n) and ends with the system line
	 * separator, so it forms one whole line of the surrounding document text.
	 */
	public String exportLogNormalDistribution(int n) {

		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);

		String export = indent + "<bpsim:LogNormalDistribution";

		if (null != this.getValidFor()) {
			export += " validFor=\"" + getValidFor().getId().replaceAll(" ", "_").toLowerCase() + "\"";
		}

		// Values are written in float text form, so a mean of 1.5f appears as "1.5".
		export += " mean=\"" + this.mean + "\"";
		export += " standardDeviation=\"" + this.standardDeviation + "\"";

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
