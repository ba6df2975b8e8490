/*
 * Checks HelperFunctions' distribution bounds and list tests, and PerformanceOperations on
 * discrete distributions given as value-to-probability maps.
 */
package org.ralvovik.plugins.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.auxiliary.HelperFunctions;
import org.ralvovik.plugins.properties.auxiliary.PerformanceOperations;
import org.ralvovik.plugins.properties.enumerations.DistributionType;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;

public class NumericHelpersTest {

	/**
	 * Reads arguments as value, probability pairs, so it needs an even count; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<Double, Double> points(double... valueProbability) {
		Map<Double, Double> ret = new HashMap<Double, Double>();
		for (int i = 0; i < valueProbability.length; i += 2) {
			ret.put(valueProbability[i], valueProbability[i + 1]);
		}
		return ret;
	}

	@Test
	public void minMaxGivesTheBoundsOfEachDistribution() {
		Distribution uniform = MarshallingTest.distribution(DistributionType.Uniform, null, null);
		uniform.minimum = 1.0;
		uniform.maximum = 3.0;
		// For a uniform distribution the bounds are its minimum and maximum whatever tails are
		// given.
		assertEquals(new Pair<Double, Double>(1.0, 3.0), HelperFunctions.minMax(uniform, 0.1, 0.1));

		// Variance 4 means standard deviation 2; cutting 0.025 off each tail leaves 10 ± 1.96 · 2,
		// about 6.08 and 13.92.
		Pair<Double, Double> normal = HelperFunctions.minMax(MarshallingTest.distribution(DistributionType.Normal, 10.0, 4.0), 0.025, 0.025);
		assertEquals(10.0 - 1.96 * 2, normal.getFirst(), 0.01);
		assertEquals(10.0 + 1.96 * 2, normal.getSecond(), 0.01);

		// variance = mean^2 gives Weibull shape 1 (an exponential): the median is mean * ln 2
		Distribution weibull = MarshallingTest.distribution(DistributionType.Weibull, 2.0, 4.0);
		assertEquals(1.0, weibull.getShape(), 1e-6);
		// A low tail of 0.5 puts the lower bound at the median.
		assertEquals(2.0 * Math.log(2), HelperFunctions.minMax(weibull, 0.5, 0.5).getFirst(), 1e-6);

		Distribution gamma = MarshallingTest.distribution(DistributionType.Gamma, 4.0, 8.0);
		// Matches shape mean²/variance = 16/8 = 2 and scale variance/mean = 8/4 = 2.
		assertEquals(Arrays.asList(2.0, 2.0), Arrays.asList(gamma.getShape(), gamma.getScale()));
		Distribution beta = MarshallingTest.distribution(DistributionType.Beta, 0.5, 0.05);
		// Mean 0.5 and variance 0.05 give α + β = 0.25/0.05 − 1 = 4, split evenly as 2 and 2 in
		// shape and scale.
		assertEquals(2.0, beta.getShape(), 1e-9);
		assertEquals(2.0, beta.getScale(), 1e-9);
	}

	@Test
	public void overlapAndDisjoint() {
		assertTrue(HelperFunctions.overlap(Arrays.asList(1, 2), Arrays.asList(2, 3)));
		assertFalse(HelperFunctions.disjoint(Arrays.asList(1, 2), Arrays.asList(2, 3)));
		assertTrue(HelperFunctions.disjoint(Arrays.asList(1), Arrays.asList(2)));
		// A null first list counts as disjoint.
		assertTrue(HelperFunctions.disjoint(null, Arrays.asList(2)));
	}

	@Test
	public void performanceOperationsOnSmallDistributions() {
		Map<Double, Double> twoPoints = points(1.0, 0.5, 3.0, 0.5);
		// Mean (1 + 3)/2 = 2; variance 0.5 · 1² + 0.5 · 1² = 1.
		assertEquals(2.0, PerformanceOperations.mean(twoPoints), 1e-9);
		assertEquals(1.0, PerformanceOperations.variance(twoPoints), 1e-9);
		// union weights each map by its factor, so two point masses at 0.5 each rebuild twoPoints.
		assertEquals(twoPoints, PerformanceOperations.union(points(1.0, 1.0), 0.5, points(3.0, 1.0), 0.5));
		assertEquals(points(3.0, 1.0), PerformanceOperations.sum(points(1.0, 1.0), points(2.0, 1.0)));
		Map<Double, Double> maximum = PerformanceOperations.maximum(twoPoints, points(2.0, 1.0));
		// The maximum of {1, 3} and the constant 2 is 2 or 3 with probability 0.5 each, mean 2.5.
		assertEquals(2.5, PerformanceOperations.mean(maximum), 1e-9);
		// Keys sorted through a TreeSet since map order is not fixed: variance 4 spreads over ±6,
		// three standard deviations, in steps of 3.
		assertEquals(Arrays.asList(-6.0, -3.0, 0.0, 3.0, 6.0),
				new ArrayList<Double>(new TreeSet<Double>(PerformanceOperations.normalDistribution(0.0, 4.0, 2).keySet())));
	}
}
