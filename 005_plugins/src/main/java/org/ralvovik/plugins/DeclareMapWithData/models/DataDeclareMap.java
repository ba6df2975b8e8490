package org.ralvovik.plugins.DeclareMapWithData.models;

import java.util.LinkedHashSet;
import java.util.Set;

import org.ralvovik.plugins.declareminer.visualizing.AssignmentModel;
import org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView;
import org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition;
import org.ralvovik.plugins.declareminer.visualizing.TemplateBroker;

/**
 * A Declare model enriched with data: its binary constraints (CDarray), their labels
 * (CDNamearray), one guard text per constraint ("" for none, same index) and the data variables
 * the guards may use.
 */
public class DataDeclareMap {

	private final AssignmentModel model;
	private final AssignmentModelView view;
	private final TemplateBroker broker;
	private final AssignmentModel modelCh;
	private final AssignmentModelView viewCh;
	private final TemplateBroker brokerCh;
	private ConstraintDefinition[] CDarray;
	private String[] CDNamearray;
	private String[] guards;
	private Set<String> variables = new LinkedHashSet<String>();

	public DataDeclareMap(AssignmentModel model, AssignmentModelView view, TemplateBroker broker,
			AssignmentModel modelCh, AssignmentModelView viewCh, TemplateBroker brokerCh) {
		this.model = model;
		this.view = view;
		this.broker = broker;
		this.modelCh = modelCh;
		this.viewCh = viewCh;
		this.brokerCh = brokerCh;
	}

	public AssignmentModel getModel() {
		return model;
	}

	public AssignmentModelView getView() {
		return view;
	}

	public TemplateBroker getBroker() {
		return broker;
	}

	public AssignmentModel getModelCh() {
		return modelCh;
	}

	public AssignmentModelView getViewCh() {
		return viewCh;
	}

	public TemplateBroker getBrokerCh() {
		return brokerCh;
	}

	public ConstraintDefinition[] getCDarray() {
		return CDarray;
	}

	public void setCDarray(ConstraintDefinition[] CDarray) {
		this.CDarray = CDarray;
	}

	public String[] getCDNamearray() {
		return CDNamearray;
	}

	public void setCDNamearray(String[] CDNamearray) {
		this.CDNamearray = CDNamearray;
	}

	public String[] getGuards() {
		return guards;
	}

	public void setGuards(String[] guards) {
		this.guards = guards;
	}

	public Set<String> getVariables() {
		return variables;
	}

	/**
	 * Keeps a copy, so variables added to this map later do not change the given set.
	 */
	public void setVariables(Set<String> variables) {
		this.variables = new LinkedHashSet<String>(variables);
	}

	public void addVariable(String variable) {
		variables.add(variable);
	}

	public boolean hasVariable(String variable) {
		return variables.contains(variable);
	}

	/**
	 * Variables, then one line per binary constraint: label, guard and description (after a
	 * compliance check, the ratio).
	 */
	public String toString() {
		StringBuilder text = new StringBuilder("variables " + variables);
		for (int i = 0; CDarray != null && i < CDarray.length; i++) {
			text.append("\n  ").append(CDNamearray[i]);
			if (guards != null && !guards[i].isEmpty()) {
				text.append(" [").append(guards[i]).append("]");
			}
			text.append(" : ").append(CDarray[i].getDescription());
		}
		return text.toString();
	}
}
