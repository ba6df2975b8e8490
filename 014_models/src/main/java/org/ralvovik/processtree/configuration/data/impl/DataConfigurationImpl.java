/*
 * Collects data decisions as a map from node ID to the IDs of its decided variables, one map per
 * decision kind. The add methods fill the maps, and the getters return them live, ordered by when
 * each node was first decided.
 */
package org.ralvovik.processtree.configuration.data.impl;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ralvovik.processtree.configuration.data.DataConfiguration;

public class DataConfigurationImpl implements DataConfiguration {

	private final Map<UUID, Set<UUID>> removedRead = new LinkedHashMap<UUID, Set<UUID>>();
	private final Map<UUID, Set<UUID>> nonRemovedRead = new LinkedHashMap<UUID, Set<UUID>>();
	private final Map<UUID, Set<UUID>> removedWritten = new LinkedHashMap<UUID, Set<UUID>>();
	private final Map<UUID, Set<UUID>> nonRemovedWritten = new LinkedHashMap<UUID, Set<UUID>>();

	/**
	 * The set for a node is made at its first decision, and repeated IDs collapse: adding (n, v),
	 * then (n, w), then (n, v) leaves n mapped to {v, w}.
	 */
	private static void add(Map<UUID, Set<UUID>> decisions, UUID nodeId, UUID variableId) {
		decisions.computeIfAbsent(nodeId, id -> new HashSet<UUID>()).add(variableId);
	}

	public void addRemovedRead(UUID nodeId, UUID variableId) {
		add(removedRead, nodeId, variableId);
	}

	public void addNonRemovedRead(UUID nodeId, UUID variableId) {
		add(nonRemovedRead, nodeId, variableId);
	}

	public void addRemovedWritten(UUID nodeId, UUID variableId) {
		add(removedWritten, nodeId, variableId);
	}

	public void addNonRemovedWritten(UUID nodeId, UUID variableId) {
		add(nonRemovedWritten, nodeId, variableId);
	}

	public Map<UUID, Set<UUID>> getRemovedRead() {
		return removedRead;
	}

	public Map<UUID, Set<UUID>> getNonRemovedRead() {
		return nonRemovedRead;
	}

	public Map<UUID, Set<UUID>> getRemovedWritten() {
		return removedWritten;
	}

	public Map<UUID, Set<UUID>> getNonRemovedWritten() {
		return nonRemovedWritten;
	}
}
