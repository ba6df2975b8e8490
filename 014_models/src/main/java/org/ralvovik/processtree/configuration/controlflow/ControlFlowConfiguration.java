package org.ralvovik.processtree.configuration.controlflow;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Node;

/**
 * Decisions on the control flow of a process tree, kept by element ID: which child replaces a
 * placeholder, which edges are hidden (their child is skipped) or blocked (their child is
 * removed), and which may no longer be.
 */
public interface ControlFlowConfiguration {

	public void setSelectedReplacement(Block.PlaceHolder placeHolder, Node replacement);

	public void addHiddenEdge(Edge edge);

	public void addBlockedEdge(Edge edge);

	public void addNonHiddenEdge(Edge edge);

	public void addNonBlockedEdge(Edge edge);

	/**
	 * The ID of the replacement per placeholder ID.
	 */
	public Map<UUID, UUID> getSelectedReplacements();

	public Set<UUID> getHiddenEdges();

	public Set<UUID> getBlockedEdges();

	public Set<UUID> getNonHiddenEdges();

	public Set<UUID> getNonBlockedEdges();
}
