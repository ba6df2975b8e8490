package org.ralvovik.processtree;

import java.util.Collection;
import java.util.UUID;

/**
 * A process tree: blocks whose outgoing edges lead to their children, with tasks and events as
 * leaves, plus the originators, variables and guard expressions the nodes and edges use.
 */
public interface ProcessTree extends ProcessTreeElement {

	public Collection<Node> getNodes();

	public Collection<Edge> getEdges();

	public Collection<Originator> getOriginators();

	public Collection<Variable> getVariables();

	public Collection<Expression> getExpressions();

	/**
	 * The node with the given ID, or null.
	 */
	public Node getNode(UUID id);
}
