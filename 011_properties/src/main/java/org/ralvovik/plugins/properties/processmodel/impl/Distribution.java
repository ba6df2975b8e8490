package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.special.Gamma;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.enumerations.DistributionType;
import org.ralvovik.plugins.properties.enumerations.TimeOptions;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.HighLevelProperty;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIPropertyDistribution;

/**
 * A distribution of durations. It is both a value and a kind of property; each subclass is a kind
 * whose values are instances of that subclass. Two distributions are equal when they are of the
 * same class and hold the same fields.
 */
public class Distribution extends HighLevelProperty<Distribution> {

	private static final long serialVersionUID = -4101525395302335946L;

	public DistributionType distributionType = DistributionType.Constant;

	public TimeOptions timeGranularity = TimeOptions.hour;

	public Double mean;

	public Double variance;

	public Double minimum;

	public Double maximum;

	public Long number;

	public Distribution() {

	}

	/**
	 * Copies the fields of the given distribution.
	 */
	public Distribution(Distribution distr) {
		distributionType = distr.distributionType;
		timeGranularity = distr.timeGranularity;
		mean = distr.mean;
		variance = distr.variance;
		minimum = distr.minimum;
		maximum = distr.maximum;
		number = distr.number;
	}

	/**
	 * Reads the text written by {@link #distributionValue()}.
	 */
	public Distribution(String value) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String field : value.split(";")) {
			String[] keyValue = field.split("=", 2);
			if (!keyValue[1].equals("null")) {
				fields.put(keyValue[0], keyValue[1]);
			}
		}
		distributionType = fields.containsKey("type") ? DistributionType.valueOf(fields.get("type")) : null;
		timeGranularity = fields.containsKey("granularity") ? TimeOptions.valueOf(fields.get("granularity")) : null;
		mean = toDouble(fields.get("mean"));
		variance = toDouble(fields.get("variance"));
		minimum = toDouble(fields.get("minimum"));
		maximum = toDouble(fields.get("maximum"));
		number = fields.containsKey("number") ? Long.valueOf(fields.get("number")) : null;
	}

	private static Double toDouble(String s) {
		return s == null ? null : Double.valueOf(s);
	}

	/**
	 * All fields as one line of text without quotes, spaces or the word "element", for example
	 * type=Normal;granularity=hour;mean=2.0;variance=0.5;minimum=null;maximum=null;number=null.
	 */
	public String distributionValue() {
		return "type=" + distributionType + ";granularity=" + timeGranularity + ";mean=" + mean + ";variance="
				+ variance + ";minimum=" + minimum + ";maximum=" + maximum + ";number=" + number;
	}

	@Override
	public String toString() {
		return distributionValue();
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && distributionValue().equals(((Distribution) o).distributionValue());
	}

	@Override
	public int hashCode() {
		return distributionValue().hashCode();
	}

	public DistributionType getDistributionType() {
		return distributionType;
	}

	public TimeOptions getTimeGranularity() {
		return timeGranularity;
	}

	public Double getMean() {
		return mean;
	}

	public Double getVariance() {
		return variance;
	}

	public Double getMinimum() {
		return minimum;
	}

	public Double getMaximum() {
		return maximum;
	}

	public Long getNumber() {
		return number;
	}

	/**
	 * The shape of a Beta (alpha), Gamma or Weibull distribution, derived from mean and variance;
	 * null for the other types.
	 */
	public Double getShape() {
		double[] shapeScale = shapeScale();
		return shapeScale == null ? null : shapeScale[0];
	}

	/**
	 * The scale of a Beta (beta), Gamma or Weibull distribution, derived from mean and variance;
	 * null for the other types.
	 */
	public Double getScale() {
		double[] shapeScale = shapeScale();
		return shapeScale == null ? null : shapeScale[1];
	}

	private double[] shapeScale() {
		switch (distributionType) {
			case Gamma :
				return new double[] { mean * mean / variance, variance / mean };
			case Beta :
				double common = mean * (1 - mean) / variance - 1;
				return new double[] { mean * common, (1 - mean) * common };
			case Weibull :
				double k = weibullShape(1 + variance / (mean * mean));
				return new double[] { k, mean / Gamma.gamma(1 + 1 / k) };
			default :
				return null;
		}
	}

	/**
	 * Solves Gamma(1+2/k) / Gamma(1+1/k)^2 = ratio for k by bisection; the left side falls as k
	 * grows.
	 */
	private static double weibullShape(double ratio) {
		double low = Math.log(0.02);
		double high = Math.log(500.0);
		for (int i = 0; i < 100; i++) {
			double k = Math.exp((low + high) / 2);
			if (Gamma.logGamma(1 + 2 / k) - 2 * Gamma.logGamma(1 + 1 / k) > Math.log(ratio)) {
				low = Math.log(k);
			} else {
				high = Math.log(k);
			}
		}
		return Math.exp((low + high) / 2);
	}

	public Double getTranslationConstant() {
		return 0.0;
	}

	public Double getScaleFactor() {
		return 1.0;
	}

	@Override
	public Long getID() {
		return -4101525395302335946L;
	}

	@Override
	public String getName() {
		return "Distribution";
	}

	/**
	 * Compares the means.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		Double m1 = ((Distribution) o1).getMean();
		Double m2 = ((Distribution) o2).getMean();
		if (m1 == null || m2 == null) {
			return m1 == m2 ? 0 : (m1 == null ? -1 : 1);
		}
		return Double.compare(m1, m2);
	}

	@Override
	public Distribution getDefaultValue() {
		return clone(new Distribution());
	}

	@Override
	public Distribution clone(Object element) {
		return new Distribution((Distribution) element);
	}

	@Override
	public String marshall(Object value) {
		return marshallValue(((Distribution) value).distributionValue());
	}

	@Override
	public Object unmarshall(String xml) {
		return new Distribution(unmarshallValues(xml, "value").get(0));
	}

	@Override
	public GUIProperty<Distribution> getGUIProperty() {
		return new GUIPropertyDistribution();
	}

	@Override
	public Set<Constructs> getMeaningfulTypeConstructs() {
		Set<Constructs> constructs = new HashSet<Constructs>();
		constructs.add(Constructs.Node);
		return constructs;
	}
}
