/*
 * Holds one typed constant value and writes it by handing off to the export method of whichever
 * constant subtype this object is, at indent level n.
 */
package org.ralvovik.plugins.bpsim.parameter;

import org.ralvovik.plugins.bpsim.constantparameter.BooleanParameter;
import org.ralvovik.plugins.bpsim.constantparameter.DateTimeParameter;
import org.ralvovik.plugins.bpsim.constantparameter.DurationParameter;
import org.ralvovik.plugins.bpsim.constantparameter.FloatingParameter;
import org.ralvovik.plugins.bpsim.constantparameter.NumericParameter;
import org.ralvovik.plugins.bpsim.constantparameter.StringParameter;

public class ConstantParameter<K> extends ParameterValue {

	/**
	 * Supports only a primitive type value. Specifies a primitive-type value
	 * for the Parameter Value.
	 */
	private K value;

	public K getValue() {
		return value;
	}

	public void setValue(K value) {
		this.value = value;
	}

	/**
	 * Tests the subtypes in a fixed order and uses the first match. A plain ConstantParameter,
	 * such as the one EnumParameter creates by default, matches none and exports as an empty
	 * string.
	 */
	public String exportConstantParameter(int n) {
		String export = "";
		if (this instanceof StringParameter) {
			StringParameter np = (StringParameter) this;
			export = export + np.exportString(n);
		} else if (this instanceof NumericParameter) {
			NumericParameter np = (NumericParameter) this;
			export = export + np.exportNumeric(n);
		} else if (this instanceof FloatingParameter) {
			FloatingParameter np = (FloatingParameter) this;
			export = export + np.exportFloating(n);
		} else if (this instanceof BooleanParameter) {
			BooleanParameter np = (BooleanParameter) this;
			export = export + np.exportBoolean(n);
		} else if (this instanceof DurationParameter) {
			DurationParameter np = (DurationParameter) this;
			export = export + np.exportDuration(n);
		} else if (this instanceof DateTimeParameter) {
			DateTimeParameter np = (DateTimeParameter) this;
			export = export + np.exportDateTime(n);
		}
		// The result is only the subtype's output, since this method adds no element of its own
		// around it.
		return export;
	}

}
