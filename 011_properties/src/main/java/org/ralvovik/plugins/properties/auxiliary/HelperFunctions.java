/*
 * Static helpers for testing whether two collections share an element and for turning a
 * Distribution into a value range. The range is either read directly from its bounds or cut from a
 * commons-math distribution by quantiles, then shifted and scaled.
 */
package org.ralvovik.plugins.properties.auxiliary;

import java.util.Collection;

import org.apache.commons.math3.distribution.AbstractRealDistribution;
import org.apache.commons.math3.distribution.ExponentialDistribution;
import org.apache.commons.math3.distribution.GammaDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.distribution.WeibullDistribution;
import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;

public class HelperFunctions {

	/**
	 * A null collection counts as sharing nothing, so disjoint reports true whenever either
	 * argument is null; an empty collection also gives false here.
	 */
	public static <K> boolean overlap(Collection<K> elements, Collection<K> elementsp) {
		if (elements == null || elementsp == null) {
			return false;
		}
		for (K element : elements) {
			if (elementsp.contains(element)) {
				return true;
			}
		}
		return false;
	}

	public static <K> boolean disjoint(Collection<K> elements, Collection<K> elementsp) {
		return !overlap(elements, elementsp);
	}
	
	/**
	 * Beta, Constant and Uniform take fixed bounds; Gamma, NegativeExponential, Normal and Weibull
	 * build a commons-math distribution and cut off probMin of mass below and probMax above.
	 */
	public static Pair<Double, Double> minMax(Distribution distr, Double probMin, Double probMax) {
		AbstractRealDistribution aDistr = null;
		Pair<Double, Double> ret = null;
		
		switch(distr.getDistributionType()) {

			case Beta: ret = new Pair<Double, Double>(0.0, 1.0); break;
			case Constant: ret = new Pair<Double, Double>(distr.getMean(), distr.getMean()); break;
			
			case Gamma: aDistr = new GammaDistribution(distr.getShape(), distr.getScale()); break;
			case NegativeExponential: aDistr = new ExponentialDistribution(distr.getMean()); break;
			case Normal: aDistr = new NormalDistribution(distr.getMean(), Math.sqrt(distr.getVariance())); break;
			case Uniform: ret = new Pair<Double, Double>(distr.getMinimum(), distr.getMaximum()); break;
			case Weibull: aDistr = new WeibullDistribution(distr.getShape(), distr.getScale()); break;
			default: break;
		}
		
		// Any type that sets neither variable lands here, including every type reaching the
		// default branch.
		if (aDistr == null && ret == null) {
			throw new NullPointerException("Distribution not supported");
		}
		
		if (ret != null) {
			return new Pair<Double, Double>(distr.getTranslationConstant() + distr.getScaleFactor()*ret.getFirst(),
					distr.getTranslationConstant() + distr.getScaleFactor()*ret.getSecond());
		}
		else {
			// Worked example: Normal with mean 10 and variance 4, probMin and probMax 0.025, gives
			// quantiles at 0.025 and 0.975, about 6.08 and 13.92, before translation and scale
			// factor.
			return new Pair<Double, Double>(distr.getTranslationConstant() + 
					distr.getScaleFactor()*aDistr.inverseCumulativeProbability(probMin),
					distr.getTranslationConstant() +
					distr.getScaleFactor()*aDistr.inverseCumulativeProbability(1.0 - probMax));
		}
	}
}
