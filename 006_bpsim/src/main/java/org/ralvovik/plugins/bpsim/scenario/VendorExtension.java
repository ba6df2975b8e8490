package org.ralvovik.plugins.bpsim.scenario;

import org.ralvovik.plugins.bpsim.utility.Util;

/**
 * A named, tool-specific extension of an element's parameters. The value is written as it is, so
 * it may hold XML for the simulator that reads it.
 */
public class VendorExtension {

	private String name;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String exportVendorExtension(int n) {
		String eol = System.getProperty("line.separator");
		return Util.Indent(n) + "<bpsim:VendorExtension name=\"" + name + "\">" + value + "</bpsim:VendorExtension>"
				+ eol;
	}
}
