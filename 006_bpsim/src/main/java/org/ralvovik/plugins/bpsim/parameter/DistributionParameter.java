/*
 * Carries the time and currency units shared by a distribution's parameters, and exports the
 * distribution by dispatching on its concrete class to the matching per-distribution export
 * method. The thirteen subtype checks form one else-if chain, so only the first match writes
 * output, and the indent level n is passed through unchanged. An object that is none of the listed
 * distributions exports as an empty string. The two unit fields are only stored and returned here,
 * and this dispatch does not read them.
 */
package org.ralvovik.plugins.bpsim.parameter;

import org.ralvovik.plugins.bpsim.distributionparameter.BetaDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.BinomialDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.ErlangDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.GammaDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.LogNormalDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.NegativeExponentialDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.NormalDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.PoissonDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.TriangularDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.TruncatedNormalDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.UniformDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.UserDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.WeibullDistribution;
import org.ralvovik.plugins.bpsim.scenario.TimeUnit;

public class DistributionParameter extends ParameterValue {

	/**
	 * Time unit for all the duration parameters of the distribution.
	 */
	private TimeUnit timeUnit;
	/**
	 * Currency unit for all the numeric parameters of the distribution.
	 */
	private String currencyUnit;

	public TimeUnit getTimeUnit() {
		return timeUnit;
	}

	/**
	 * Overwrites any earlier unit, and passing null clears it.
	 */
	public void setTimeUnit(TimeUnit timeUnit) {
		this.timeUnit = timeUnit;
	}

	public String getCurrencyUnit() {
		return currencyUnit;
	}

	public void setCurrencyUnit(String currencyUnit) {
		this.currencyUnit = currencyUnit;
	}

	/**
	 * Returns exactly the subtype's output; this method adds no tag around it.
	 */
	public String exportDistributionParameter(int n) {
		String export = "";
		// Each branch casts only after its instanceof test succeeds, so the casts cannot fail.
		if (this instanceof BetaDistribution) {
			BetaDistribution cp = (BetaDistribution) this;
			export = export + cp.exportBetaDistribution(n);
		} else if (this instanceof BinomialDistribution) {
			BinomialDistribution cp = (BinomialDistribution) this;
			export = export + cp.exportBinomialDistribution(n);
		} else if (this instanceof ErlangDistribution) {
			ErlangDistribution cp = (ErlangDistribution) this;
			export = export + cp.exportErlangDistribution(n);
		} else if (this instanceof GammaDistribution) {
			GammaDistribution cp = (GammaDistribution) this;
			export = export + cp.exportGammaDistribution(n);
		} else if (this instanceof LogNormalDistribution) {
			LogNormalDistribution cp = (LogNormalDistribution) this;
			export = export + cp.exportLogNormalDistribution(n);
		} else if (this instanceof NegativeExponentialDistribution) {
			NegativeExponentialDistribution cp = (NegativeExponentialDistribution) this;
			export = export + cp.exportNegativeExponentialDistribution(n);
		} else if (this instanceof NormalDistribution) {
			NormalDistribution cp = (NormalDistribution) this;
			export = export + cp.exportNormalDistribution(n);
		} else if (this instanceof PoissonDistribution) {
			PoissonDistribution cp = (PoissonDistribution) this;
			export = export + cp.exportPoissonDistribution(n);
		} else if (this instanceof TriangularDistribution) {
			TriangularDistribution cp = (TriangularDistribution) this;
			export = export + cp.exportTriangularDistribution(n);
		} else if (this instanceof TruncatedNormalDistribution) {
			TruncatedNormalDistribution cp = (TruncatedNormalDistribution) this;
			export = export + cp.exportTruncatedNormalDistribution(n);
		} else if (this instanceof UniformDistribution) {
			UniformDistribution cp = (UniformDistribution) this;
			export = export + cp.exportUniformDistribution(n);
		} else if (this instanceof UserDistribution) {
			UserDistribution cp = (UserDistribution) this;
			export = export + cp.exportUserDistribution(n);
		} else if (this instanceof WeibullDistribution) {
			WeibullDistribution cp = (WeibullDistribution) this;
			export = export + cp.exportWeibullDistribution(n);
		}
		// Stays empty when no branch matched, so ParameterValue.exportParameterValue appends
		// nothing for an unknown distribution.
		return export;
	}
}
