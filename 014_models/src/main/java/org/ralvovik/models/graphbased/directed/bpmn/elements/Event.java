/*
 * A BPMN event node whose type is fixed at creation as start, intermediate or end.
 */
package org.ralvovik.models.graphbased.directed.bpmn.elements;

import org.ralvovik.models.graphbased.directed.bpmn.BPMNNode;

public class Event extends BPMNNode {

	public enum EventType {
		START, INTERMEDIATE, END
	}

	private final EventType eventType;

	public Event(String label, EventType eventType) {
		super(label);
		this.eventType = eventType;
	}

	public EventType getEventType() {
		return eventType;
	}
}
