/*
 * Checks originator decisions against a tree and applies the removals to a deep copy that keeps
 * IDs. instantiate does not call isValid, and a decision on a node that is not a manual task makes
 * it throw a ClassCastException. Kept decisions are used only by the check.
 */
package org.ralvovik.processtree.configuration.originator.impl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.Task;
import org.ralvovik.processtree.configuration.originator.OriginatorConfiguration;
import org.ralvovik.processtree.configuration.originator.OriginatorConfigurationInstantiater;
import org.ralvovik.processtree.impl.ProcessTreeImpl;

public class OriginatorConfigurationInstantiaterImpl implements OriginatorConfigurationInstantiater {

	public boolean isValid(ProcessTree tree, OriginatorConfiguration configuration) {
		Map<UUID, Set<UUID>> removed = configuration.getRemovedOriginators();
		Map<UUID, Set<UUID>> kept = configuration.getNonRemovedOriginators();
		// Each node decided in either map is checked once.
		Set<UUID> nodeIds = new HashSet<UUID>(removed.keySet());
		nodeIds.addAll(kept.keySet());
		for (UUID nodeId : nodeIds) {
			Node node = tree.getNode(nodeId);
			if (node == null) {
				// a decision about a node that the tree no longer holds, e.g. a removed task
				continue;
			}
			if (!(node instanceof Task.Manual)) {
				return false;
			}
			Set<UUID> held = new HashSet<UUID>();
			for (Originator originator : ((Task.Manual) node).getOriginators()) {
				held.add(originator.getID());
			}
			Set<UUID> removedHere = removed.getOrDefault(nodeId, Collections.<UUID>emptySet());
			Set<UUID> keptHere = kept.getOrDefault(nodeId, Collections.<UUID>emptySet());
			// Rejects IDs the task does not hold, IDs that are both removed and kept, and the
			// removal of every held originator. Example: a task holding A and B passes with A
			// removed and B kept, and fails with both removed. A task holding no originators fails
			// on any decision, because an empty set contains all of another empty set.
			if (!held.containsAll(removedHere) || !held.containsAll(keptHere)
					|| !Collections.disjoint(removedHere, keptHere) || removedHere.containsAll(held)) {
				return false;
			}
		}
		return true;
	}

	public ProcessTree instantiate(ProcessTree tree, OriginatorConfiguration configuration) {
		ProcessTree instance = new ProcessTreeImpl(tree);
		for (Map.Entry<UUID, Set<UUID>> decision : configuration.getRemovedOriginators().entrySet()) {
			if (instance.getNode(decision.getKey()) == null) {
				continue;
			}
			((Task.Manual) instance.getNode(decision.getKey())).getOriginators().removeIf(
					originator -> decision.getValue().contains(originator.getID()));
		}
		return instance;
	}
}
