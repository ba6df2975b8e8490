/*
 * Stores the mean and the k value of an Erlang distribution and serializes them as a single
 * self-closing bpsim:ErlangDistribution element, with the inherited attributes placed around them.
 */
package org.ralvovik.plugins.bpsim.distributionparameter;

import org.ralvovik.plugins.bpsim.parameter.DistributionParameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class ErlangDistribution extends DistributionParameter {
	private float mean;
	private long k;

	public float getMean() {
		return mean;
	}

	public void setMean(float mean) {
		this.mean = mean;
	}

	public long getK() {
		return k;
	}

	public void setK(long k) {
		this.k = k;
	}

	public String exportErlangDistribution(int n) {

		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);

		String export = indent + "<bpsim:ErlangDistribution";

		// validFor is emitted only when a reference is set, and its id must then be non-null,
		// since replaceAll is called on it directly.
		if (null != this.getValidFor()) {
			export += " validFor=\"" + getValidFor().getId().replaceAll(" ", "_").toLowerCase() + "\"";
		}

		export += " mean=\"" + this.mean + "\"";
		// k is a long and prints without a decimal point, so 3 gives k="3".
		export += " k=\"" + this.k + "\"";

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
