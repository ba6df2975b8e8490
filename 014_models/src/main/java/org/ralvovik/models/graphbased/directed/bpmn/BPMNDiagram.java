/*
 * Holds a BPMN diagram's events, activities, gateways and sequence flows in four separate lists.
 * Each add method creates the element, appends it and returns it, so callers build nodes first and
 * then join them with addFlow. Equal labels give distinct nodes, because each node gets a fresh
 * NodeID.
 */
package org.ralvovik.models.graphbased.directed.bpmn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ralvovik.models.graphbased.directed.bpmn.elements.Activity;
import org.ralvovik.models.graphbased.directed.bpmn.elements.Event;
import org.ralvovik.models.graphbased.directed.bpmn.elements.Flow;
import org.ralvovik.models.graphbased.directed.bpmn.elements.Gateway;

/**
 * A BPMN process diagram: events, activities and gateways joined by sequence flows. Elements keep
 * the order in which they were added.
 */
public class BPMNDiagram {

	private final String label;
	private final List<Event> events = new ArrayList<Event>();
	private final List<Activity> activities = new ArrayList<Activity>();
	private final List<Gateway> gateways = new ArrayList<Gateway>();
	private final List<Flow> flows = new ArrayList<Flow>();

	public BPMNDiagram(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public Event addEvent(String label, Event.EventType type) {
		// A new node on each call, so adding the same label twice yields two events.
		Event event = new Event(label, type);
		events.add(event);
		return event;
	}

	public Activity addActivity(String label, boolean automatic) {
		Activity activity = new Activity(label, automatic);
		activities.add(activity);
		return activity;
	}

	public Gateway addGateway(String label, Gateway.GatewayType type) {
		Gateway gateway = new Gateway(label, type);
		gateways.add(gateway);
		return gateway;
	}

	public Flow addFlow(BPMNNode source, BPMNNode target) {
		// Source and target are stored as given.
		Flow flow = new Flow(source, target);
		flows.add(flow);
		return flow;
	}

	public Collection<Event> getEvents() {
		// These getters return the live lists, so changes made through them alter the diagram.
		return events;
	}

	public Collection<Activity> getActivities() {
		return activities;
	}

	public Collection<Gateway> getGateways() {
		return gateways;
	}

	public Collection<Flow> getFlows() {
		return flows;
	}
}
