/*
 * Records control-flow decisions by element ID rather than by object, so they still apply to a
 * copy of the tree that keeps IDs. Each add method puts one edge ID into its set, and the getters
 * return the live collections, so changes made through them reach this configuration.
 */
package org.ralvovik.processtree.configuration.controlflow.impl;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.configuration.controlflow.ControlFlowConfiguration;

public class ControlFlowConfigurationImpl implements ControlFlowConfiguration {

	/**
	 * Maps a placeholder ID to the ID of its chosen child, and choosing again for the same
	 * placeholder replaces the earlier choice. The linked collections keep decisions in the order
	 * they were made and ignore repeated IDs.
	 */
	private final Map<UUID, UUID> selectedReplacements = new LinkedHashMap<UUID, UUID>();
	private final Set<UUID> hiddenEdges = new LinkedHashSet<UUID>();
	private final Set<UUID> blockedEdges = new LinkedHashSet<UUID>();
	private final Set<UUID> nonHiddenEdges = new LinkedHashSet<UUID>();
	private final Set<UUID> nonBlockedEdges = new LinkedHashSet<UUID>();

	public void setSelectedReplacement(Block.PlaceHolder placeHolder, Node replacement) {
		selectedReplacements.put(placeHolder.getID(), replacement.getID());
	}

	public void addHiddenEdge(Edge edge) {
		hiddenEdges.add(edge.getID());
	}

	public void addBlockedEdge(Edge edge) {
		blockedEdges.add(edge.getID());
	}

	public void addNonHiddenEdge(Edge edge) {
		nonHiddenEdges.add(edge.getID());
	}

	public void addNonBlockedEdge(Edge edge) {
		nonBlockedEdges.add(edge.getID());
	}

	public Map<UUID, UUID> getSelectedReplacements() {
		return selectedReplacements;
	}

	public Set<UUID> getHiddenEdges() {
		return hiddenEdges;
	}

	public Set<UUID> getBlockedEdges() {
		return blockedEdges;
	}

	public Set<UUID> getNonHiddenEdges() {
		return nonHiddenEdges;
	}

	public Set<UUID> getNonBlockedEdges() {
		return nonBlockedEdges;
	}
}
