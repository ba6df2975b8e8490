package org.ralvovik.plugins.petra.spaceminimisation.consistencygraph;

import java.util.Arrays;
import java.util.List;

/**
 * A partial order on concepts by their class: concepts of a class listed earlier come before
 * concepts of a class listed later; concepts of one class, or of unlisted classes (which come
 * last), are not ordered among themselves.
 */
public class PO {

	private List<Class<?>> order;

	public PO(Class<?>... order) {
		this.order = Arrays.asList(order);
	}

	/**
	 * The position of the concept's class in the order.
	 */
	public int rank(Concept<?> concept) {
		int rank = order.indexOf(concept.getClass());
		return rank < 0 ? order.size() : rank;
	}
}
