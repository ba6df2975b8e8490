package org.ralvovik.models.graphbased.directed.transitionsystem.payload;

import java.util.List;

/**
 * Derives state and transition identifiers from the elements of a sequence.
 * 
 * @param <E>
 *            the sequence element type
 */
public interface PayloadHandler<E> {

	/**
	 * The identifier of the state before element i, or null when there is none.
	 */
	Object getSourceStateIdentifier(List<E> sequence, int i);

	/**
	 * The identifier of the state after element i.
	 */
	Object getTargetStateIdentifier(List<E> sequence, int i);

	E getSequenceElement(List<E> sequence, int i);

	Object getTransitionIdentifier(E element);
}
