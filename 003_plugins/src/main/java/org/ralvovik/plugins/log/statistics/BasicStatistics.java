package org.ralvovik.plugins.log.statistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Average, minimum, quartiles, median and maximum of a data set. The values are computed from the
 * current data set on each call; an empty data set gives NaN.
 */
public class BasicStatistics {

	protected List<Double> dataset;

	public BasicStatistics() {
		this(new ArrayList<Double>());
	}

	public BasicStatistics(List<Double> dataset) {
		this.dataset = dataset;
	}

	public List<Double> getDataset() {
		return dataset;
	}

	/**
	 * Nothing to prepare: every getter works on the current data set.
	 */
	public void calculateStatistics() {
	}

	public double getAverage() {
		if (dataset.isEmpty()) {
			return Double.NaN;
		}
		double sum = 0;
		for (double value : dataset) {
			sum += value;
		}
		return sum / dataset.size();
	}

	public double getMinimum() {
		return getQuantile(0);
	}

	public double getLowerQuartile() {
		return getQuantile(0.25);
	}

	public double getMedian() {
		return getQuantile(0.5);
	}

	public double getUpperQuartile() {
		return getQuantile(0.75);
	}

	public double getMaximum() {
		return getQuantile(1);
	}

	// Linear interpolation between the sorted values: for 1, 2, 3, 4 the median is 2.5 and the lower
	// quartile 1.75.
	private double getQuantile(double p) {
		if (dataset.isEmpty()) {
			return Double.NaN;
		}
		List<Double> sorted = new ArrayList<Double>(dataset);
		Collections.sort(sorted);
		double position = p * (sorted.size() - 1);
		int lower = (int) Math.floor(position);
		int upper = (int) Math.ceil(position);
		return sorted.get(lower) + (position - lower) * (sorted.get(upper) - sorted.get(lower));
	}
}
