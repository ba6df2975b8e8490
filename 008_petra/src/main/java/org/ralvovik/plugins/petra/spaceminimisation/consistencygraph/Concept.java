package org.ralvovik.plugins.petra.spaceminimisation.consistencygraph;

import java.util.Objects;

import org.ralvovik.processtree.ProcessTreeElement;

/**
 * Something a questionnaire asks about, such as a task, an originator or a variable. Two concepts
 * are equal when they are of the same class and hold the same value; process tree elements count
 * as the same value when they have the same ID, so a concept of a copied tree equals the concept
 * of the original.
 */
public class Concept<T> {

	private T value;

	public Concept(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	private Object key() {
		return value instanceof ProcessTreeElement ? ((ProcessTreeElement) value).getID() : value;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(key(), ((Concept<?>) o).key());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass(), key());
	}

	@Override
	public String toString() {
		return value instanceof ProcessTreeElement ? ((ProcessTreeElement) value).getName() : String.valueOf(value);
	}
}
