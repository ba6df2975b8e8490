/*
 * Models a normal distribution by mean and standard deviation and renders it as a self-closing
 * bpsim:NormalDistribution element; callers fill the fields and the inherited data, then call
 * exportNormalDistribution.
 */
package org.ralvovik.plugins.bpsim.distributionparameter;

import org.ralvovik.plugins.bpsim.parameter.DistributionParameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class NormalDistribution extends DistributionParameter {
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

	public String exportNormalDistribution(int n) {

		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);

		String export = indent + "<bpsim:NormalDistribution";

		// The id is normalized by replacing each space with an underscore and lower-casing it in
		// the default locale, so "Peak Load" turns into "peak_load".
		if (null != this.getValidFor()) {
			export += " validFor=\"" + getValidFor().getId().replaceAll(" ", "_").toLowerCase() + "\"";
		}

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

		// The element ends with the value of the line.separator system property.
		export += "/>" + eol;

		return export;

	}
}
