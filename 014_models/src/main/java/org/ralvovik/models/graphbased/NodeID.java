package org.ralvovik.models.graphbased;

import java.util.UUID;

/**
 * Identifier of a graph node. Its text is "node " followed by a fresh UUID: it starts with a
 * letter and holds no underscore, so it can be written as an XML id with spaces turned into
 * underscores and read back by turning them into spaces again.
 */
public class NodeID {

	private final String id;

	public NodeID() {
		this.id = "node " + UUID.randomUUID();
	}

	public String toString() {
		return id;
	}

	public boolean equals(Object o) {
		return o instanceof NodeID && ((NodeID) o).id.equals(id);
	}

	public int hashCode() {
		return id.hashCode();
	}
}
