package org.ralvovik.plugins.transitionsystem.miner;

import java.util.List;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XEvent;
import org.ralvovik.models.graphbased.directed.transitionsystem.payload.event.EventPayloadHandler;

/**
 * Gives each event the state named after it, so the mined system has one state per activity and
 * one transition per directly-follows pair.
 */
public class TSMinerPayloadHandler implements EventPayloadHandler {

	public TSMinerPayloadHandler(TSMinerInput settings) {
	}

	public Object getSourceStateIdentifier(List<XEvent> sequence, int i) {
		return i == 0 ? null : getTargetStateIdentifier(sequence, i - 1);
	}

	public Object getTargetStateIdentifier(List<XEvent> sequence, int i) {
		return new TSMinerPayload(getTransitionIdentifier(sequence.get(i)).toString());
	}

	public XEvent getSequenceElement(List<XEvent> sequence, int i) {
		return sequence.get(i);
	}

	/**
	 * The event's name, or "" for an unnamed event.
	 */
	public Object getTransitionIdentifier(XEvent element) {
		String name = XConceptExtension.instance().extractName(element);
		return name == null ? "" : name;
	}
}
