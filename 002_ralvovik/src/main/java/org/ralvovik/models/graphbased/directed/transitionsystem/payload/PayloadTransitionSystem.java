package org.ralvovik.models.graphbased.directed.transitionsystem.payload;

import java.util.List;

import org.ralvovik.models.graphbased.directed.transitionsystem.State;
import org.ralvovik.models.graphbased.directed.transitionsystem.Transition;
import org.ralvovik.models.graphbased.directed.transitionsystem.TransitionSystemImpl;

/**
 * Transition system whose states and transitions are identified through a
 * payload handler
 * 
 * @param <E>
 *            A (generic) sequence element type
 */
public class PayloadTransitionSystem<E> extends TransitionSystemImpl {
	/**
	 * The handler is fixed at construction; every state and transition lookup below derives its
	 * identifier from it.
	 */
	private static final long serialVersionUID = 4461438585156758683L;
	private final PayloadHandler<E> handler;

	/**
	 * A transition system constructor
	 * 
	 * @param label
	 *            transition system label
	 * @param handler
	 *            sequence element handler
	 */
	public PayloadTransitionSystem(String label, PayloadHandler<E> handler) {
		super(label);
		this.handler = handler;
	}

	/**
	 * Get payload handler associated with this transition system
	 * 
	 * @return the sequence element handler
	 */
	public PayloadHandler<E> getPayloadHanlder() {
		return handler;
	}

	/**
	 * Gets the source state of a transition at a specific position
	 * 
	 * @param sequence
	 *            the sequence
	 * @param i
	 *            the index of a sequence element
	 * @return the source state or <code>null</code> if the source state is not
	 *         part of this transition system
	 */
	public State getSourceState(List<E> sequence, int i) {
		Object identifier = handler.getSourceStateIdentifier(sequence, i);
		// A null identifier means the handler gives no source state for position i, so the graph
		// is not queried.
		if (identifier != null) {
			return getNode(identifier);
		}
		return null;
	}

	/**
	 * Gets the target state of a transition at a specific position
	 * 
	 * @param sequence
	 *            the sequence
	 * @param i
	 *            the index of a sequence element
	 * @return the target state or <code>null</code> if the target state is not
	 *         part of this transition system
	 */
	public State getTargetState(List<E> sequence, int i) {
		Object identifier = handler.getTargetStateIdentifier(sequence, i);
		// A null identifier means the handler gives no target state for position i, so the graph
		// is not queried.
		if (identifier != null) {
			return getNode(identifier);
		}
		return null;
	}

	/**
	 * Gets a transition at a specific position
	 * 
	 * @param sequence
	 *            the sequence
	 * @param i
	 *            the index of a sequence element
	 * @return the transition or <code>null</code> if the transition is not part
	 *         of this transition system
	 */
	public Transition getTransition(List<E> sequence, int i) {
		// A transition is matched by source, target and transition identifier together. The target
		// and the element are only computed once the source identifier is non-null, and any null
		// among the three yields null.
		Object sourceIdentifier = handler.getSourceStateIdentifier(sequence, i);
		if (sourceIdentifier != null) {
			Object targetIdentifier = handler.getTargetStateIdentifier(sequence, i);
			if (targetIdentifier != null) {
				E element = handler.getSequenceElement(sequence, i);
				Object identifier = handler.getTransitionIdentifier(element);
				if (identifier != null) {
					return findTransition(sourceIdentifier, targetIdentifier, identifier);
				}
			}
		}
		return null;
	}
}
