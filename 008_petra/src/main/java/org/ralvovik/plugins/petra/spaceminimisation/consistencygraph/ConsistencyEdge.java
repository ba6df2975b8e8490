package org.ralvovik.plugins.petra.spaceminimisation.consistencygraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A connection between two concepts, with the answer whether it is present and one answer per path
 * of concepts that leads to it.
 */
public class ConsistencyEdge {

	private ConsistencyVertex from;
	private ConsistencyVertex to;
	private QuestionnaireAnswer presence;
	private Map<List<Concept<?>>, QuestionnaireAnswer> connections = new LinkedHashMap<List<Concept<?>>, QuestionnaireAnswer>();

	public ConsistencyEdge(ConsistencyVertex from, ConsistencyVertex to, QuestionnaireAnswer presence) {
		this.from = from;
		this.to = to;
		this.presence = presence;
	}

	public ConsistencyVertex getFrom() {
		return from;
	}

	public ConsistencyVertex getTo() {
		return to;
	}

	public QuestionnaireAnswer getPresence() {
		return presence;
	}

	public void setPresence(QuestionnaireAnswer presence) {
		this.presence = presence;
	}

	/**
	 * The paths are the concepts before this edge, ending with its source.
	 */
	public Collection<List<Concept<?>>> getPaths() {
		return connections.keySet();
	}

	/**
	 * The answer for the path, or null if the edge is not reached through it. A path that goes on
	 * to this edge's target is read without that target.
	 */
	public QuestionnaireAnswer getConnection(List<Concept<?>> path) {
		if (!path.isEmpty() && path.get(path.size() - 1).equals(to.getValue())) {
			path = path.subList(0, path.size() - 1);
		}
		return connections.get(new ArrayList<Concept<?>>(path));
	}

	public void setConnection(List<Concept<?>> path, QuestionnaireAnswer answer) {
		connections.put(new ArrayList<Concept<?>>(path), answer);
	}
}
