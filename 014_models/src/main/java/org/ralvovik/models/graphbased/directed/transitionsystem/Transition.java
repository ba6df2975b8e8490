/*
 * Directed edge between two states that carries an identifier, so equality and hashing combine the
 * edge's own equality with that identifier.
 */
package org.ralvovik.models.graphbased.directed.transitionsystem;

import java.util.Objects;

import org.ralvovik.models.graphbased.AttributeMap;
import org.ralvovik.models.graphbased.directed.AbstractDirectedGraphEdge;

/**
 * A transition between two states. Two transitions between the same states differ by their
 * identifiers.
 */
public class Transition extends AbstractDirectedGraphEdge<State, State> {

	private final Object identifier;

	public Transition(State source, State target, Object identifier) {
		super(source, target);
		this.identifier = identifier;
	}

	public Object getIdentifier() {
		return identifier;
	}

	public void setLabel(String label) {
		getAttributeMap().put(AttributeMap.LABEL, label);
	}

	/**
	 * When the base edge equality holds, transitions with identifiers "a" and "b" still differ,
	 * while equal identifiers, both null included, leave them equal.
	 */
	public boolean equals(Object o) {
		return super.equals(o) && Objects.equals(identifier, ((Transition) o).identifier);
	}

	public int hashCode() {
		return 31 * super.hashCode() + Objects.hashCode(identifier);
	}
}
