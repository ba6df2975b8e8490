/*
 * Holds the shape and scale of a beta distribution beside the shared DistributionParameter data
 * and writes them as one self-closing bpsim:BetaDistribution XML element. Set the fields first,
 * then call exportBetaDistribution with the nesting depth.
 */
package org.ralvovik.plugins.bpsim.distributionparameter;

import org.ralvovik.plugins.bpsim.parameter.DistributionParameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class BetaDistribution extends DistributionParameter {

	private float shape;
	private float scale;

	public float getShape() {
		return shape;
	}

	public void setShape(float shape) {
		this.shape = shape;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public String exportBetaDistribution(int n) {

		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);

		String export = indent + "<bpsim:BetaDistribution";

		// The validFor id is written with spaces changed to underscores and lower-cased, so an id
		// of "Day Shift" becomes "day_shift".
		if (null != this.getValidFor()) {
			export += " validFor=\""
					+ getValidFor().getId().replaceAll(" ", "_").toLowerCase()
					+ "\"";
		}

		// Shape and scale are always written, as 0.0 when never set, in Java float text form.
		export += " shape=\"" + this.shape + "\"";
		export += " scale=\"" + this.scale + "\"";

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

		export += "/>" + eol;

		return export;

	}

}
