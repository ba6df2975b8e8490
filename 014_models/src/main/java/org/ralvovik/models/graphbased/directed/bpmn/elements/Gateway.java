/*
 * A BPMN gateway node whose type (exclusive, parallel, inclusive or event-based) is fixed at
 * creation.
 */
package org.ralvovik.models.graphbased.directed.bpmn.elements;

import org.ralvovik.models.graphbased.directed.bpmn.BPMNNode;

public class Gateway extends BPMNNode {

	public enum GatewayType {
		EXCLUSIVE, PARALLEL, INCLUSIVE, EVENTBASED
	}

	private final GatewayType gatewayType;

	public Gateway(String label, GatewayType gatewayType) {
		super(label);
		this.gatewayType = gatewayType;
	}

	public GatewayType getGatewayType() {
		return gatewayType;
	}
}
