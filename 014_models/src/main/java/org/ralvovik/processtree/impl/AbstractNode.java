/*
 * Holds a node's incoming edges and the variables it reads and writes, each with a removable
 * subset. addReadVariable and addWrittenVariable keep each removable collection inside its full
 * one, and the data instantiater and ProcessTreeImpl's copy work through these collections.
 */
package org.ralvovik.processtree.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Variable;

/**
 * A node with its incoming edges and the variables it reads and writes. The collections are the
 * node's own; edges add themselves to them.
 */
public abstract class AbstractNode extends AbstractProcessTreeElement implements Node {

	private final List<Edge> incomingEdges = new ArrayList<Edge>();
	/**
	 * These are linked sets, so adding a variable twice keeps one entry and iteration follows the
	 * order of first adding.
	 */
	private final Collection<Variable> readVariables = new LinkedHashSet<Variable>();
	private final Collection<Variable> writtenVariables = new LinkedHashSet<Variable>();
	private final Collection<Variable> removableReadVariables = new LinkedHashSet<Variable>();
	private final Collection<Variable> removableWrittenVariables = new LinkedHashSet<Variable>();

	public AbstractNode(UUID id, String name) {
		super(id, name);
	}

	public List<Edge> getIncomingEdges() {
		return incomingEdges;
	}

	public Collection<Variable> getReadVariables() {
		return readVariables;
	}

	public Collection<Variable> getWrittenVariables() {
		return writtenVariables;
	}

	public Collection<Variable> getRemovableReadVariables() {
		return removableReadVariables;
	}

	public Collection<Variable> getRemovableWrittenVariables() {
		return removableWrittenVariables;
	}

	/**
	 * Passing removable as false does not take the variable out of the removable set if it is
	 * already there.
	 */
	public void addReadVariable(Variable variable, boolean removable) {
		readVariables.add(variable);
		if (removable) {
			removableReadVariables.add(variable);
		}
	}

	public void addWrittenVariable(Variable variable, boolean removable) {
		writtenVariables.add(variable);
		if (removable) {
			removableWrittenVariables.add(variable);
		}
	}
}
