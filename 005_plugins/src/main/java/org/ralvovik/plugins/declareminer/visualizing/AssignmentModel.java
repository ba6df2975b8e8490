package org.ralvovik.plugins.declareminer.visualizing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A Declare model: activities and the constraints over them, both kept in insertion order.
 */
public class AssignmentModel {

	private final Language language;
	private final List<ActivityDefinition> activities = new ArrayList<ActivityDefinition>();
	private final List<ConstraintDefinition> constraints = new ArrayList<ConstraintDefinition>();
	private String name;

	public AssignmentModel(Language language) {
		this.language = language;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Creates, adds and returns a new unnamed activity.
	 */
	public ActivityDefinition addActivityDefinition(int id) {
		ActivityDefinition activity = new ActivityDefinition(id);
		activities.add(activity);
		return activity;
	}

	/**
	 * The first activity with the given name, or null.
	 */
	public ActivityDefinition activityDefinitionWithName(String name) {
		for (ActivityDefinition activity : activities) {
			if (name.equals(activity.getName())) {
				return activity;
			}
		}
		return null;
	}

	public void deleteActivityDefinition(ActivityDefinition activity) {
		activities.remove(activity);
	}

	public void addConstraintDefiniton(ConstraintDefinition constraint) {
		constraints.add(constraint);
	}

	public Collection<ConstraintDefinition> getConstraintDefinitions() {
		return constraints;
	}

	List<ActivityDefinition> getActivityDefinitions() {
		return activities;
	}
}
