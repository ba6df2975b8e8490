/*
 * Applies data decisions to a deep copy of the tree that keeps IDs. A removed variable leaves both
 * the node's read or written collection and its removable one. A kept variable leaves only the
 * removable one, so it stays on the node but can no longer be removed.
 */
package org.ralvovik.processtree.configuration.data.impl;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.Variable;
import org.ralvovik.processtree.configuration.data.DataConfiguration;
import org.ralvovik.processtree.configuration.data.DataConfigurationInstantiater;
import org.ralvovik.processtree.impl.AbstractNode;
import org.ralvovik.processtree.impl.ProcessTreeImpl;

public class DataConfigurationInstantiaterImpl implements DataConfigurationInstantiater {

	public ProcessTree instantiate(ProcessTree tree, DataConfiguration configuration) {
		ProcessTree instance = new ProcessTreeImpl(tree);
		// Every decided node ID must be in the copy, because getNode returns null otherwise and
		// the next call then fails with a NullPointerException.
		for (Map.Entry<UUID, Set<UUID>> decision : configuration.getRemovedRead().entrySet()) {
			AbstractNode node = (AbstractNode) instance.getNode(decision.getKey());
			remove(node.getReadVariables(), decision.getValue());
			remove(node.getRemovableReadVariables(), decision.getValue());
		}
		for (Map.Entry<UUID, Set<UUID>> decision : configuration.getNonRemovedRead().entrySet()) {
			remove(instance.getNode(decision.getKey()).getRemovableReadVariables(), decision.getValue());
		}
		for (Map.Entry<UUID, Set<UUID>> decision : configuration.getRemovedWritten().entrySet()) {
			AbstractNode node = (AbstractNode) instance.getNode(decision.getKey());
			remove(node.getWrittenVariables(), decision.getValue());
			remove(node.getRemovableWrittenVariables(), decision.getValue());
		}
		for (Map.Entry<UUID, Set<UUID>> decision : configuration.getNonRemovedWritten().entrySet()) {
			remove(instance.getNode(decision.getKey()).getRemovableWrittenVariables(), decision.getValue());
		}
		return instance;
	}

	/**
	 * Matches by ID, because the copy holds new variable objects. For example, ids {v} drops the
	 * variable whose ID is v and leaves the rest.
	 */
	private static void remove(Collection<Variable> variables, Set<UUID> ids) {
		variables.removeIf(variable -> ids.contains(variable.getID()));
	}
}
