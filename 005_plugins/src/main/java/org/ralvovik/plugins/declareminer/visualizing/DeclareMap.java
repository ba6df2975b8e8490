package org.ralvovik.plugins.declareminer.visualizing;

/**
 * A Declare model as a Declare miner hands it on.
 */
public class DeclareMap {

	private final AssignmentModel model;

	public DeclareMap(AssignmentModel model) {
		this.model = model;
	}

	public AssignmentModel getModel() {
		return model;
	}
}
