/*
 * Pairs a probability with a ParameterValue and exports them as a bpsim:UserDistributionDataPoint
 * element whose single child is the value's own export at depth n + 1.
 */
package org.ralvovik.plugins.bpsim.distributionparameter;

import org.ralvovik.plugins.bpsim.parameter.ParameterValue;
import org.ralvovik.plugins.bpsim.utility.Util;

public class UserDistributionDataPoint {

	private float probability;
	private ParameterValue value;

	public float getProbability() {
		return probability;
	}

	public void setProbability(float probability) {
		this.probability = probability;
	}

	public ParameterValue getValue() {
		return value;
	}

	public void setValue(ParameterValue value) {
		this.value = value;
	}

	public String exportUserDistributionDataPoint(int n) {

		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);

		String export = indent + "<bpsim:UserDistributionDataPoint ";

		export = export + "probability=\"" + this.probability + "\">" + eol;

		// value must be set before export, because exportParameterValue is called on it without a
		// null check.
		export += this.value.exportParameterValue(n + 1);

		export += indent + "</bpsim:UserDistributionDataPoint>" + eol;

		return export;

	}

}
