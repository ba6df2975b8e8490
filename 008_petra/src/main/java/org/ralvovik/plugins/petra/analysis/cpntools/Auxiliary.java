package org.ralvovik.plugins.petra.analysis.cpntools;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.cpntools.accesscpn.model.Page;
import org.cpntools.accesscpn.model.RefPlace;
import org.cpntools.accesscpn.model.util.BuildCPNUtil;
import org.ralvovik.plugins.properties.processmodel.TimeValue;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.TimeValueImpl;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;

/**
 * Helpers for writing CPN models; times are written in hours.
 */
public class Auxiliary {

	public static RefPlace writeFusionPlace(Page page, BuildCPNUtil cpnUtil, String name, String sort,
			String initialMarking, String fusionGroupName) {
		return cpnUtil.addFusionPlace(page, name, sort, initialMarking, fusionGroupName);
	}

	/**
	 * A CPN ML expression that draws a value from the distribution, in hours times timeConstant.
	 * Mean, variance and bounds are scaled; beta, gamma and Weibull draws (whose shape and scale
	 * come from mean and variance) are multiplied by the scale instead. A log-normal value is the
	 * exponent of a normal draw with the matching parameters.
	 */
	public static String writeDistribution(Distribution d, int timeConstant) {
		TimeValue unit = new TimeValueImpl(1.0);
		if (d.timeGranularity != null) {
			unit.setTimeGranularity(d.timeGranularity);
		}
		double scale = unit.toHours() * timeConstant;
		switch (d.getDistributionType()) {
			case Beta :
				return doubleFormatter(scale) + " * beta(" + doubleFormatter(d.getShape()) + ", "
						+ doubleFormatter(d.getScale()) + ")";
			case Erlang :
				return "erlang(" + d.getNumber() + ", " + doubleFormatter(d.getNumber() / (d.getMean() * scale)) + ")";
			case Gamma :
				return doubleFormatter(scale) + " * gamma(" + doubleFormatter(d.getScale()) + ", "
						+ doubleFormatter(d.getShape()) + ")";
			case LogNormal :
				double mean = d.getMean() * scale;
				double variance = d.getVariance() * scale * scale;
				double sigma2 = Math.log(1 + variance / (mean * mean));
				return "Math.exp(normal(" + doubleFormatter(Math.log(mean) - sigma2 / 2) + ", "
						+ doubleFormatter(sigma2) + "))";
			case NegativeExponential :
				return "exponential(" + doubleFormatter(1.0 / (d.getMean() * scale)) + ")";
			case Normal :
				return "normal(" + doubleFormatter(d.getMean() * scale) + ", "
						+ doubleFormatter(d.getVariance() * scale * scale) + ")";
			case Uniform :
				return "uniform(" + doubleFormatter(d.getMinimum() * scale) + ", "
						+ doubleFormatter(d.getMaximum() * scale) + ")";
			case Weibull :
				return doubleFormatter(scale) + " * weibull(" + doubleFormatter(d.getScale()) + ", "
						+ doubleFormatter(d.getShape()) + ")";
			default :
				return doubleFormatter(d.getMean() * scale);
		}
	}

	/**
	 * The values as comma-separated CPN ML reals, in hours times timeConstant.
	 */
	public static String writeSchedule(ArrayList<TimeValue> schedule, int timeConstant) {
		String ret = "";
		for (TimeValue value : schedule) {
			if (!ret.isEmpty()) {
				ret += ", ";
			}
			ret += doubleFormatter(desiredValue(value) * timeConstant);
		}
		return ret;
	}

	/**
	 * A CPN ML real literal: a decimal point always, no exponent, and "~" as the minus sign. For
	 * example 2 gives "2.0" and -0.5 gives "~0.5".
	 */
	public static String doubleFormatter(double d) {
		String ret = BigDecimal.valueOf(Math.abs(d)).stripTrailingZeros().toPlainString();
		if (!ret.contains(".")) {
			ret += ".0";
		}
		return d < 0 ? "~" + ret : ret;
	}

	/**
	 * The value in hours, the time unit of the model.
	 */
	public static double desiredValue(TimeValue value) {
		return value.toHours();
	}
}
