/*
 * Holds one Declare template as the XML template reader fills it in: the setters run after
 * construction, parameters are appended in file order, and each ConstraintDefinition built on it
 * copies the display label and description when it is created. Later changes to the template
 * therefore do not reach existing definitions.
 */
package org.ralvovik.plugins.declareminer.visualizing;

import java.util.ArrayList;
import java.util.List;

/**
 * A Declare template such as "response": its name, display label, description, formula text and
 * formal parameters in order.
 */
public class ConstraintTemplate implements IItem {

	private final int id;
	private final Language language;
	private final List<Parameter> parameters = new ArrayList<Parameter>();
	private String name;
	private String display;
	private String description;
	private String text;

	public ConstraintTemplate(int id, Language language) {
		this.id = id;
		this.language = language;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The live list is returned, so callers see later additions and can index parameters by
	 * position, as the fixtures do with get(0) and get(1).
	 */
	public List<Parameter> getParameters() {
		return parameters;
	}

	public void addParameter(Parameter parameter) {
		parameters.add(parameter);
	}

	/**
	 * These three getters are package-private; outside the package the values are read through a
	 * ConstraintDefinition.
	 */
	String getDisplay() {
		return display;
	}

	String getDescription() {
		return description;
	}

	String getText() {
		return text;
	}
}
