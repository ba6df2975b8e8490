/*
 * Carries the single mean of a negative exponential distribution and writes it, with the inherited
 * DistributionParameter attributes, as a self-closing bpsim:NegativeExponentialDistribution
 * element.
 */
package org.ralvovik.plugins.bpsim.distributionparameter;

import org.ralvovik.plugins.bpsim.parameter.DistributionParameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class NegativeExponentialDistribution extends DistributionParameter {
	private float mean;

	public float getMean() {
		return mean;
	}

	public void setMean(float mean) {
		this.mean = mean;
	}

	public String exportNegativeExponentialDistribution(int n) {

		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);

		String export = indent + "<bpsim:NegativeExponentialDistribution";

		if (null != this.getValidFor()) {
			export += " validFor=\"" + getValidFor().getId().replaceAll(" ", "_").toLowerCase() + "\"";
		}

		// Mean is the only distribution-specific attribute and is always present; an unset mean
		// appears as mean="0.0".
		export += " mean=\"" + this.mean + "\"";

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

		// Closing with "/>" makes the element empty, so no separate end tag is written.
		export += "/>" + eol;

		return export;

	}

}
