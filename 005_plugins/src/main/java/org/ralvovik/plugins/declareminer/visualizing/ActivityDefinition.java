package org.ralvovik.plugins.declareminer.visualizing;

/**
 * An activity of an assignment model. Created by AssignmentModel.addActivityDefinition.
 */
public class ActivityDefinition {

	private final int id;
	private String name;

	ActivityDefinition(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
