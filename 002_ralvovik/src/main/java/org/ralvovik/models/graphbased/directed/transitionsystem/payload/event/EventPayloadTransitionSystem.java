package org.ralvovik.models.graphbased.directed.transitionsystem.payload.event;

import org.deckfour.xes.model.XEvent;
import org.ralvovik.models.graphbased.directed.transitionsystem.payload.PayloadTransitionSystem;

/**
 * A <code>PayloadTransitionSystem</code> implementation which uses
 * <code>XEvent</code> elements as payload
 */
public class EventPayloadTransitionSystem extends PayloadTransitionSystem<XEvent> {
	private static final long serialVersionUID = -7271783082615803191L;

	/**
	 * Constructs a transition system with a specific label and element handler
	 * 
	 * @param label
	 *            the label of the transition system
	 * @param handler
	 *            the element handler that will provide identifiers
	 */
	public EventPayloadTransitionSystem(String label, EventPayloadHandler handler) {
		// Narrowing the handler to EventPayloadHandler ties this system to sequences of XEvent
		// elements.
		super(label, handler);
	}
}
