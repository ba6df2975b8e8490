package org.ralvovik.plugins.bpsim.parameter;

/**
 * Holds the attributes shared by all parameter value kinds: instance, result and validFor.
 */
public class ParameterValue {

	/**
	 * Specifies the process instance count for which this Parameter Value
	 * should be applied.
	 */
	private String instance;
	/**
	 * Specifies the type of calculation to apply on the simulation results.
	 */
	private ResultType result;
	/**
	 * Specifies the calendar sensitive for which the Parameter Value should be
	 * applied at simulation time.
	 */
	private BPSimCalendar validFor;

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public ResultType getResult() {
		return result;
	}

	public void setResult(ResultType result) {
		this.result = result;
	}

	public BPSimCalendar getValidFor() {
		return validFor;
	}

	public void setValidFor(BPSimCalendar validFor) {
		this.validFor = validFor;
	}

	/**
	 * Chooses the export by concrete subclass. A plain ParameterValue, or an unlisted subclass,
	 * exports as an empty string. The result attribute is written as the enum name, e.g.
	 * result="max".
	 */
	public String exportParameterValue(int n) {
		String export = "";
		if (this instanceof ConstantParameter) {
			ConstantParameter cp = (ConstantParameter) this;
			export = export + cp.exportConstantParameter(n);
		} else if (this instanceof EnumParameter) {
			EnumParameter cp = (EnumParameter) this;
			export = export + cp.exportEnumParameter(n);
		} else if (this instanceof DistributionParameter) {
			DistributionParameter cp = (DistributionParameter) this;
			export = export + cp.exportDistributionParameter(n);
		} else if (this instanceof ExpressionParameter) {
			ExpressionParameter cp = (ExpressionParameter) this;
			export = export + cp.exportExpressionParameter(n);
		}

		return export;
	}

}
