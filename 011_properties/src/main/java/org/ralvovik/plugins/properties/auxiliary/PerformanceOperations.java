/*
 * Operations on discrete distributions stored as maps from value to probability. Sum and maximum
 * combine two independent distributions pairwise. They then replace the result by a normal
 * approximation via modifyGranularity, which draws on mean, variance and normalDistribution. The
 * normal approximation has 2·granularity+1 points spanning mean ±3σ and rescaled to total 1. Mean,
 * variance and standard deviation read moments from the map, and two checks test where the values
 * lie.
 */
package org.ralvovik.plugins.properties.auxiliary;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PerformanceOperations {


	/*
	 * Sum of two performance values
	 */
	public static Map<Double, Double> sum(Map<Double, Double> left, Map<Double, Double> right) {
		HashMap<Double, Double> ret = new HashMap<Double, Double>();
		// Convolution: every pair of values adds its probabilities' product to the bucket at their
		// sum, e.g. {1:0.5, 2:0.5} plus {0:1} gives {1:0.5, 2:0.5}.
		for (double i : left.keySet()) {
			for (double j : right.keySet()) {
				double value = 0.0;
				if (ret.containsKey(i + j)) {
					value = ret.get(i + j);
				}
				ret.put(i + j, value + left.get(i) * right.get(j));
			}
		}
		// With granularity 2 the example above becomes five points, at 0, 0.75, 1.5, 2.25 and 3.0,
		// since mean 1.5, σ 0.5 and step 0.75.
		return modifyGranularity(ret, 2);
	}

	/*
	 * Probabilistic union of values
	 */
	public static Map<Double, Double> union(Map<Double, Double> left, Double factorLeft, Map<Double, Double> right,
			Double factorRight) {
		// Weighted mixture: left is required and scaled by factorLeft, right may be null; totals
		// are not renormalized, so factors should sum to 1.
		HashMap<Double, Double> ret = new HashMap<Double, Double>();
		for (double i : left.keySet()) {
			ret.put(i, left.get(i) * factorLeft);
		}
		if (right != null) {
			for (double i : right.keySet()) {
				Double retValue = 0.0;
				if (ret.containsKey(i)) {
					retValue = ret.get(i);
				}
				ret.put(i, right.get(i) * factorRight + retValue);
			}
		}
		return ret;
	}

	/*
	 * Maximum of distributions
	 */
	public static Map<Double, Double> maximum(Map<Double, Double> left, Map<Double, Double> right) {
		// Identical to sum, but take the maximum of every operation
		HashMap<Double, Double> ret = new HashMap<Double, Double>();
		// Each pair's product goes to the larger of the two values, giving the distribution of the
		// maximum of two independent values.
		for (double i : left.keySet()) {
			for (double j : right.keySet()) {
				Double value = 0.0;
				if (ret.containsKey(Math.max(i, j))) {
					value = ret.get(Math.max(i, j));
				}
				ret.put(Math.max(i, j), value + left.get(i) * right.get(j));
			}
		}
		return modifyGranularity(ret, 2);
	}

	/*
	 * Calculates expectation of distribution
	 */
	public static <K extends Number> Double mean(Map<K, Double> set) {
		double ret = 0;
		// An empty map gives a mean of 0.
		for (K i : set.keySet()) {
			ret += i.doubleValue() * set.get(i);
		}
		return ret;
	}

	/*
	 * Calculates variance of distribution
	 */
	public static Double variance(Map<Double, Double> set) {
		double Cov = 0.0;
		// Computes E[X²] here, then subtracts the squared mean.
		for (double i : set.keySet()) {
			Cov = Cov + Math.pow(i, 2) * set.get(i);
		}
		return Cov - Math.pow(mean(set), 2);
	}

	/*
	 * Calculates standard deviation of distribution
	 */
	public static Double stdDev(Map<Double, Double> set) {
		return Math.sqrt(variance(set));
	}

	/*
	 * Checks whether all values of the distribution lie in [0, 1)
	 */
	public static boolean steadyStateRole(Map<Double, Double> set) {
		// An empty map passes both this check and steadyStateAct.
		for (double i : set.keySet()) {
			if (i >= 1.0 || i < 0.0) {
				return false;
			}
		}
		return true;
	}

	/*
	 * Checks whether all values of the distribution are non-negative
	 */
	public static boolean steadyStateAct(Map<Double, Double> set) {
		for (double i : set.keySet()) {
			if (i < 0.0) {
				return false;
			}
		}
		return true;
	}

	/*
	 * Truncates a distribution
	 */
	@SuppressWarnings("unused")
	private static Map<Double, Double> truncate(Map<Double, Double> set, double threshold) {
		HashMap<Double, Double> ret = new HashMap<Double, Double>();
		double removedProb = 0.0;
		for (double i : set.keySet()) {
			if (set.get(i) >= threshold) {
				ret.put(i, set.get(i));
			} else {
				removedProb += set.get(i);
			}
		}
		return ret;
	}

	private static Map<Double, Double> modifyGranularity(Map<Double, Double> set, int granularity, Integer constant) {
		Random rand = new Random();
		if (rand.nextInt() % constant == 0) {
			return modifyGranularity(set, granularity);
		} else {
			return set;
		}
	}

	public static Map<Double, Double> modifyGranularity(Map<Double, Double> set, int granularity) {
		// Only mean and variance of the input survive; its shape is discarded.
		return normalDistribution(mean(set), variance(set), granularity);
	}

	/**
	 * Mutates the given map in place and returns that same map.
	 */
	private static Map<Double, Double> scale(Map<Double, Double> set, double factor) {
		for (double i : set.keySet()) {
			set.put(i, set.get(i) * factor);
		}
		return set;
	}

	/**
	 * Treats upper99 as mean plus three standard deviations: mean 10, upper99 16 gives σ 2 and
	 * variance 4.
	 */
	public static Double estimateVariance(Double mean, Double upper99) {
		return Math.pow((upper99 - mean) / 3.0, 2);
	}

	public static Map<Double, Double> normalDistributionUpper99(Double mean, Double upper99, int granularity) {
		return normalDistribution(mean, estimateVariance(mean, upper99), granularity);
	}

	public static Map<Double, Double> normalDistribution(double mean, double variance, int granularity) {
		HashMap<Double, Double> ret = new HashMap<Double, Double>();
		// Zero variance collapses to a single point mass at the mean.
		if (variance == 0.0) {
			ret.put(mean, 1.0);
			return ret;
		}
		double sigma = Math.sqrt(variance);
		// Steps are chosen so the outermost points lie exactly at ±3σ.
		double stepSize = (3.0 * sigma) / granularity;
		double sumProbability = 0.0;
		for (int i = -granularity; i <= granularity; ++i) {
			double prob = giveProbability(mean, variance, mean + i * stepSize);
			sumProbability += prob;
			ret.put(mean + i * stepSize, prob);
		}
		// Normalizing by the sum of sampled densities makes the point probabilities total 1.
		return scale(ret, 1.0 / sumProbability);
	}

	/**
	 * Normal probability density at value, not a probability mass.
	 */
	public static double giveProbability(Double mean, Double variance, Double value) {
		return Math.pow(Math.E, -(Math.pow(value - mean, 2) / (2.0 * variance)))
				/ (Math.sqrt(variance) * Math.sqrt(2.0 * Math.PI));
	}

}
