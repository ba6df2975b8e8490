package org.ralvovik.plugins.log.abstraction.mapping;

import java.util.ArrayList;

public class GlobalAttributeDefinitions extends ArrayList<GlobalAttribute> {

	private static final long serialVersionUID = 5386614935514387092L;

	/**
	 * Sets every value to "", the value written before the first matching event of a trace.
	 */
	public void resetValues() {
		for (GlobalAttribute globalAttribute : this) {
			globalAttribute.setValue("");
		}
	}
}
