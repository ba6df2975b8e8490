/*
 * Gives every block kind its ordered list of outgoing edges, from which the children are read, and
 * the kinds add nothing but their type. EdgeImpl fills the list when an edge is built, and the
 * control-flow instantiater removes from it.
 */
package org.ralvovik.processtree.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Node;

/**
 * A block; its children are the targets of its outgoing edges, in order. Each kind has a
 * constructor taking a name and one taking an ID and a name.
 */
public abstract class AbstractBlock extends AbstractNode implements Block {

	/**
	 * Edge order is child order, and ProcessTreeImpl copies edges in this order, so copies keep
	 * it.
	 */
	private final List<Edge> outgoingEdges = new ArrayList<Edge>();

	public AbstractBlock(UUID id, String name) {
		super(id, name);
	}

	public List<Edge> getOutgoingEdges() {
		return outgoingEdges;
	}

	/**
	 * Builds a new list on each call, so changing it leaves the block unchanged. A node reached by
	 * two edges appears twice.
	 */
	public List<Node> getChildren() {
		List<Node> children = new ArrayList<Node>();
		for (Edge edge : outgoingEdges) {
			children.add(edge.getTarget());
		}
		return children;
	}

	public static class Seq extends AbstractBlock implements Block.Seq {
		public Seq(String name) {
			this(UUID.randomUUID(), name);
		}

		/**
		 * ProcessTreeImpl copies call this (UUID, String) form by reflection, so each kind needs
		 * one.
		 */
		public Seq(UUID id, String name) {
			super(id, name);
		}
	}

	public static class And extends AbstractBlock implements Block.And {
		public And(String name) {
			this(UUID.randomUUID(), name);
		}

		public And(UUID id, String name) {
			super(id, name);
		}
	}

	public static class Xor extends AbstractBlock implements Block.Xor {
		public Xor(String name) {
			this(UUID.randomUUID(), name);
		}

		public Xor(UUID id, String name) {
			super(id, name);
		}
	}

	public static class XorLoop extends AbstractBlock implements Block.XorLoop {
		public XorLoop(String name) {
			this(UUID.randomUUID(), name);
		}

		public XorLoop(UUID id, String name) {
			super(id, name);
		}
	}

	public static class PlaceHolder extends AbstractBlock implements Block.PlaceHolder {
		public PlaceHolder(String name) {
			this(UUID.randomUUID(), name);
		}

		public PlaceHolder(UUID id, String name) {
			super(id, name);
		}
	}
}
