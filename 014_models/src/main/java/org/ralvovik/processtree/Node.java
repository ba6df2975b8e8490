package org.ralvovik.processtree;

import java.util.Collection;
import java.util.List;

/**
 * A node of a process tree. Only the root has no incoming edge.
 */
public interface Node extends ProcessTreeElement {

	public List<Edge> getIncomingEdges();

	/**
	 * The variables the node reads that a configuration may remove.
	 */
	public Collection<Variable> getRemovableReadVariables();

	/**
	 * The variables the node writes that a configuration may remove.
	 */
	public Collection<Variable> getRemovableWrittenVariables();
}
