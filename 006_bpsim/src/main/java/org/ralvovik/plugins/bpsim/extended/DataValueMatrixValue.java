/*
 * Holds one matrix cell, made of two string keys and a Double value, and writes it out as a
 * self-closing bpsim:DataValueMatrixValue XML element.
 */
package org.ralvovik.plugins.bpsim.extended;

import org.ralvovik.plugins.bpsim.utility.Util;

public class DataValueMatrixValue {
	private String first;
	private String second;
	private Double value;
	
	public String getFirst() {
		return first;
	}
	public void setFirst(String first) {
		this.first = first;
	}
	public String getSecond() {
		return second;
	}
	public void setSecond(String second) {
		this.second = second;
	}
	public Double getValue() {
		return value;
	}
	public void setValue(Double value) {
		this.value = value;
	}
	
	/**
	 * Each attribute is written only when its field is non-null, so an empty object yields a bare
	 * element; i is the nesting depth given to Util.Indent.
	 */
	public String exportDataValueMatrixValue(int i) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(i);
		String export = indent + "<bpsim:DataValueMatrixValue";
		
		if (this.first != null) {
			// & is replaced first so the entities added by the later replacements are not escaped
			// again; for example a&"b becomes a&amp;&quot;b.
			export += " first=\"" + this.first.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\"";
		}
		
		if (this.second != null) {
			export += " second=\"" + this.second.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\"";
		}
		
		if (this.value != null) {
			// Double's default string form is used, so 2.0 is written as "2.0".
			export += " value=\"" + this.value + "\"";
		}
		
		export += "/>" + eol;
		
		return export;
	}
}
