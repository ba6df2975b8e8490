package org.ralvovik.plugins.declareminer.visualizing;

/**
 * A Declare model with its view and the broker of its templates.
 */
public class DeclareMap {

	private final AssignmentModel model;
	private final AssignmentModelView view;
	private final TemplateBroker broker;

	public DeclareMap(AssignmentModel model, AssignmentModelView view, TemplateBroker broker) {
		this.model = model;
		this.view = view;
		this.broker = broker;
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
}
