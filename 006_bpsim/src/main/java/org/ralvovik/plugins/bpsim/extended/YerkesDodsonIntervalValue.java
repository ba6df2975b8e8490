/*
 * Holds two numeric bounds and an optional distribution Parameter, and writes them as a
 * bpsim:YerkesDodsonIntervalValue element whose Distribution child delegates to the parameter's
 * own export.
 */
package org.ralvovik.plugins.bpsim.extended;

import org.ralvovik.plugins.bpsim.parameter.Parameter;
import org.ralvovik.plugins.bpsim.utility.Util;

public class YerkesDodsonIntervalValue {
	private double first;
	private double second;
	private Parameter distribution;
	
	public double getFirst() {
		return first;
	}
	public void setFirst(double first) {
		this.first = first;
	}
	public double getSecond() {
		return second;
	}
	public void setSecond(double second) {
		this.second = second;
	}
	public Parameter getDistribution() {
		return distribution;
	}
	public void setDistribution(Parameter distribution) {
		this.distribution = distribution;
	}
	
	public String exportYerkesDodsonIntervalValue(int i) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(i);
		
		String export = indent + "<bpsim:YerkesDodsonIntervalValue";
		// Both bounds are primitives and so always written; if never set they appear as "0.0".
		export += " first=\"" + this.first + "\"";
		export += " second=\"" + this.second + "\"";
		export += ">" + eol;
		
		i++;
		indent = Util.Indent(i);
		
		if (this.distribution != null) {
			export += indent + "<bpsim:Distribution>" + eol;
			
			// One level deeper than the Distribution wrapper; called with i = 1, the value tags
			// are at 1, the wrapper at 2 and the parameter at 3.
			export += this.distribution.exportParameter(i+1);
			
			export += indent + "</bpsim:Distribution>" + eol;
		}
		
		// Restores the caller's depth so the closing tag matches the opening one.
		indent = Util.Indent(i-1);
		
		export += indent + "</bpsim:YerkesDodsonIntervalValue>" + eol;
		
		return export;
	}
}
