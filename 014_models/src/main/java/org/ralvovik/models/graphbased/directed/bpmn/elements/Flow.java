package org.ralvovik.models.graphbased.directed.bpmn.elements;

import java.util.UUID;

import org.ralvovik.models.graphbased.directed.bpmn.BPMNNode;

/**
 * A sequence flow. Its id is "flow " followed by a fresh UUID, under the same rules as NodeID.
 */
public class Flow {

	private final String edgeID = "flow " + UUID.randomUUID();
	private final BPMNNode source;
	private final BPMNNode target;

	public Flow(BPMNNode source, BPMNNode target) {
		this.source = source;
		this.target = target;
	}

	public BPMNNode getSource() {
		return source;
	}

	public BPMNNode getTarget() {
		return target;
	}

	public String getEdgeID() {
		return edgeID;
	}
}
