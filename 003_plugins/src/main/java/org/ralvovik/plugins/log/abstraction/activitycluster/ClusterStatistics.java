package org.ralvovik.plugins.log.abstraction.activitycluster;

import org.ralvovik.plugins.log.statistics.BasicStatistics;

/**
 * The sizes of the clusters (activity instances) formed while merging.
 */
public class ClusterStatistics extends BasicStatistics {

	public void addClusterSize(int size) {
		getDataset().add((double) size);
	}

	public double getAvgClusterSize() {
		return getAverage();
	}

	public double getMinSize() {
		return getMinimum();
	}

	public double getMaxSize() {
		return getMaximum();
	}
}
