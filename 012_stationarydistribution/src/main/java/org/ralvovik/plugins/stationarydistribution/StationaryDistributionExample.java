package org.ralvovik.plugins.stationarydistribution;

import java.io.File;

import org.ralvovik.framework.boot.PluginRunner;

/**
 * Example: no plug-in in this project makes a StationaryDistribution, so this builds the one of a
 * three-state cycle s0 -> s1 -> s2 -> s0 (eigenvalues 1 and -0.5 +- 0.87i; real parts of the
 * eigenvectors) and hands it with the target file (first argument, default stationary.txt) to the
 * export plug-in through the host's runner.
 */
public class StationaryDistributionExample {

	public static void main(String[] args) throws Exception {
		double third = 1.0 / 3;
		StationaryDistribution distribution = new StationaryDistribution(new String[] { "s0", "s1", "s2" },
				new Eigenvector[] { new Eigenvector(1, 0, new double[] { third, third, third }),
						new Eigenvector(-0.5, 0.866, new double[] { 1, -0.5, -0.5 }),
						new Eigenvector(-0.5, -0.866, new double[] { 1, -0.5, -0.5 }) });
		File target = new File(args.length > 0 ? args[0] : "stationary.txt");
		System.exit(PluginRunner.run(false, null, "Probabilistic Transition System to Stationary Distribution",
				distribution, target));
	}
}
