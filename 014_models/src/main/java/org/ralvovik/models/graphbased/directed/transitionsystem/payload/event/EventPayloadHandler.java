package org.ralvovik.models.graphbased.directed.transitionsystem.payload.event;

import org.deckfour.xes.model.XEvent;
import org.ralvovik.models.graphbased.directed.transitionsystem.payload.PayloadHandler;

/**
 * A payload handler for sequences of events.
 */
public interface EventPayloadHandler extends PayloadHandler<XEvent> {

}
