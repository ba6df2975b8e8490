package org.ralvovik.models.graphbased.directed.petrinetwithdata.newImpl;

/**
 * A data variable of a Petri net with data, known by its name.
 */
public class DataElement {

	private final String varName;

	public DataElement(String varName) {
		this.varName = varName;
	}

	public String getVarName() {
		return varName;
	}
}
