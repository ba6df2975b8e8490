/*
 * Collects originator decisions as a map from task ID to originator IDs, one map for removed and
 * one for kept, and the getters return the live maps.
 */
package org.ralvovik.processtree.configuration.originator.impl;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ralvovik.processtree.configuration.originator.OriginatorConfiguration;

public class OriginatorConfigurationImpl implements OriginatorConfiguration {

	private final Map<UUID, Set<UUID>> removedOriginators = new LinkedHashMap<UUID, Set<UUID>>();
	private final Map<UUID, Set<UUID>> nonRemovedOriginators = new LinkedHashMap<UUID, Set<UUID>>();

	/**
	 * The set for a task is made at its first decision, and repeating a decision changes nothing.
	 */
	public void addRemovedOriginator(UUID nodeId, UUID originatorId) {
		removedOriginators.computeIfAbsent(nodeId, id -> new HashSet<UUID>()).add(originatorId);
	}

	/**
	 * An originator may be put in both maps, and isValid in
	 * OriginatorConfigurationInstantiaterImpl rejects that.
	 */
	public void addNonRemovedOriginator(UUID nodeId, UUID originatorId) {
		nonRemovedOriginators.computeIfAbsent(nodeId, id -> new HashSet<UUID>()).add(originatorId);
	}

	public Map<UUID, Set<UUID>> getRemovedOriginators() {
		return removedOriginators;
	}

	public Map<UUID, Set<UUID>> getNonRemovedOriginators() {
		return nonRemovedOriginators;
	}
}
