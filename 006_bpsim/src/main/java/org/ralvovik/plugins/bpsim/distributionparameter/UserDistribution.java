/*
 * Describes a user-defined distribution by a discrete flag and a collection of data points, and
 * exports it as a bpsim:UserDistribution element that wraps one child per point, each child
 * written one level deeper by the point's own export method.
 */
package org.ralvovik.plugins.bpsim.distributionparameter;

import java.util.Collection;
import java.util.HashSet;

import org.ralvovik.plugins.bpsim.parameter.DistributionParameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class UserDistribution extends DistributionParameter {
	private boolean discrete = false;

	/**
	 * Starts as an empty HashSet, whose iteration order, and so the order of the child elements,
	 * is not fixed; getPoints hands out this live collection.
	 */
	private Collection<UserDistributionDataPoint> points = new HashSet<UserDistributionDataPoint>();

	public boolean isDiscrete() {
		return discrete;
	}

	public void setDiscrete(boolean discrete) {
		this.discrete = discrete;
	}

	public Collection<UserDistributionDataPoint> getPoints() {
		return points;
	}

	public void setPoints(Collection<UserDistributionDataPoint> points) {
		this.points = points;
	}

	public String exportUserDistribution(int n) {

		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);

		String export = indent + "<bpsim:UserDistribution";

		if (null != this.getValidFor()) {
			export = export + " validFor=\"" + getValidFor().getId().replaceAll(" ", "_").toLowerCase() + "\"";
		}

		// discrete is written only when true, so the attribute is either discrete="true" or
		// absent.
		if (discrete) {
			export = export + " discrete=\"" + this.discrete + "\"";
		}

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

		// The start tag stays open here; with no points the end tag follows directly after it.
		export += ">" + eol;

		for (UserDistributionDataPoint dp : this.points) {
			export += dp.exportUserDistributionDataPoint(n + 1);
		}

		export += indent + "</bpsim:UserDistribution>" + eol;

		return export;

	}
}
