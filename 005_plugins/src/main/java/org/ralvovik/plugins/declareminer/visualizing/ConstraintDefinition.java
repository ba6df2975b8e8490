package org.ralvovik.plugins.declareminer.visualizing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A constraint of an assignment model: a template applied to activities. Each parameter of the
 * template gets one or more activities (branches). Display label and description start as the
 * template's and can be changed per constraint. Definitions are told apart by identity.
 */
public class ConstraintDefinition {

	private final int id;
	private final AssignmentModel model;
	private final ConstraintTemplate template;
	private final Map<Parameter, List<ActivityDefinition>> branches = new LinkedHashMap<Parameter, List<ActivityDefinition>>();
	private String display;
	private String description;

	public ConstraintDefinition(int id, AssignmentModel model, ConstraintTemplate template) {
		this.id = id;
		this.model = model;
		this.template = template;
		this.display = template.getDisplay();
		this.description = template.getDescription();
	}

	public String getName() {
		return template.getName();
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getText() {
		return template.getText();
	}

	public Collection<Parameter> getParameters() {
		return template.getParameters();
	}

	public Collection<ActivityDefinition> getBranches(Parameter parameter) {
		List<ActivityDefinition> activities = branches.get(parameter);
		return activities == null ? new ArrayList<ActivityDefinition>() : activities;
	}

	public void addBranch(Parameter parameter, ActivityDefinition activity) {
		List<ActivityDefinition> activities = branches.get(parameter);
		if (activities == null) {
			activities = new ArrayList<ActivityDefinition>();
			branches.put(parameter, activities);
		}
		activities.add(activity);
	}
}
