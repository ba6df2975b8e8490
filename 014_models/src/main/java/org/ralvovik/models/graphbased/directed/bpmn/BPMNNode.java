package org.ralvovik.models.graphbased.directed.bpmn;

import org.ralvovik.models.graphbased.NodeID;

/**
 * A node of a BPMN diagram: an event, an activity or a gateway, with its own id and label.
 */
public abstract class BPMNNode {

	private final NodeID id = new NodeID();
	private final String label;

	protected BPMNNode(String label) {
		this.label = label;
	}

	public NodeID getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}
}
