/*
 * Represents a choice among constant values and writes it as a bpsim:EnumParameter element with
 * optional validFor, result and instance attributes. Each child is a value's constant export, one
 * indent level deeper.
 */
package org.ralvovik.plugins.bpsim.parameter;

import java.util.Collection;
import java.util.HashSet;

import org.ralvovik.plugins.bpsim.utility.Util;

public class EnumParameter  extends ParameterValue {

	/**
	 * Supports a list of primitive-type values. Contains a list of Constant
	 * Parameters
	 */
	private Collection<ConstantParameter> values;
	
		
	public EnumParameter() {
		this.values = new HashSet<ConstantParameter>();
		
		// Starts with one bare ConstantParameter, which matches no constant subtype and so adds
		// nothing to the export.
		this.values.add(new ConstantParameter());
	}
	
	public Collection<ConstantParameter> getValues() {
		return values;
	}

	public void setValues(Collection<ConstantParameter> values) {
		this.values = values;
	}

	public String exportEnumParameter(int n) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);
		String export = indent + "<bpsim:EnumParameter ";
		if (null != this.getValidFor()) {
			export = export
			        + "validFor=\""
			        + this.getValidFor().getId()
			                .replaceAll(" ", "_").toLowerCase() + "\" ";
		}
		if (null != this.getResult()) {
			export = export + " result=\"" + this.getResult() + "\"";
		}
		if (null != this.getInstance()) {
			export = export + " instance=\"" + this.getInstance() + "\"";
		}
		export = export + ">" + eol;
		// With the default HashSet the children come out in no fixed order, not in the order they
		// were added.
		for (ConstantParameter cp : values) {
			export = export + cp.exportConstantParameter(n + 1);
		}
		export = export + indent + "</bpsim:EnumParameter>" + eol;
		return export;
	}
	
}
