/*
 * Keeps a success probability and a trial count for a binomial distribution and renders them,
 * together with inherited DistributionParameter attributes such as validFor, as one self-closing
 * bpsim:BinomialDistribution element.
 */
package org.ralvovik.plugins.bpsim.distributionparameter;

import org.ralvovik.plugins.bpsim.parameter.DistributionParameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class BinomialDistribution extends DistributionParameter {
	private float probability;
	private long trials;

	public float getProbability() {
		return probability;
	}

	public void setProbability(float probability) {
		this.probability = probability;
	}

	public long getTrials() {
		return trials;
	}

	public void setTrials(long trials) {
		this.trials = trials;
	}

	/**
	 * Builds the element by string concatenation in a fixed attribute order; n only selects the
	 * indent prefix from Util.Indent, and the line ends with the platform line separator, such as
	 * \n or \r\n.
	 */
	public String exportBinomialDistribution(int n) {

		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);

		String export = indent + "<bpsim:BinomialDistribution";

		if (null != this.getValidFor()) {
			export += " validFor=\"" + getValidFor().getId().replaceAll(" ", "_").toLowerCase() + "\"";
		}

		export += " probability=\"" + this.probability + "\"";
		// Trials is a long, so 10 prints as "10", while a probability of 0.25f prints as "0.25".
		export += " trials=\"" + this.trials + "\"";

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
