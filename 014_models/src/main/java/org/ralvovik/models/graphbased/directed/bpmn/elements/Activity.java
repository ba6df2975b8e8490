package org.ralvovik.models.graphbased.directed.bpmn.elements;

import org.ralvovik.models.graphbased.directed.bpmn.BPMNNode;

/**
 * A task, done by a person (manual) or by a system (automatic).
 */
public class Activity extends BPMNNode {

	private final boolean automatic;

	public Activity(String label, boolean automatic) {
		super(label);
		this.automatic = automatic;
	}

	public boolean isAutomatic() {
		return automatic;
	}
}
