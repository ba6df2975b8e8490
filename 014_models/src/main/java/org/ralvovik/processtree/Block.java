package org.ralvovik.processtree;

import java.util.List;

/**
 * A node whose outgoing edges lead to its children, in order.
 */
public interface Block extends Node {

	public List<Edge> getOutgoingEdges();

	public List<Node> getChildren();

	/**
	 * The children run one after the other.
	 */
	public interface Seq extends Block {
	}

	/**
	 * The children run in parallel.
	 */
	public interface And extends Block {
	}

	/**
	 * One or more of the children run, in parallel.
	 */
	public interface Or extends Block {
	}

	/**
	 * Exactly one child runs, chosen by the guards of the outgoing edges.
	 */
	public interface Xor extends Block {
	}

	/**
	 * Exactly one child runs, chosen by the first child that starts.
	 */
	public interface Def extends Block {
	}

	/**
	 * The first child (do) runs, then either the second (redo) and the do again, or the third
	 * (exit); chosen by the guards.
	 */
	public interface XorLoop extends Block {
	}

	/**
	 * A loop like {@link XorLoop} whose choice is deferred.
	 */
	public interface DefLoop extends Block {
	}

	/**
	 * Stands for one of its children; a configuration selects which one replaces it.
	 */
	public interface PlaceHolder extends Block {
	}
}
