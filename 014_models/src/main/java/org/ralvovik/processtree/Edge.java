package org.ralvovik.processtree;

/**
 * The edge from a block to one of its children. Every edge has an expression, its guard; a
 * guard with empty text is no guard.
 */
public interface Edge extends ProcessTreeElement {

	public Block getSource();

	public Node getTarget();

	/**
	 * Whether the guard has text.
	 */
	public boolean hasExpression();

	public Expression getExpression();

	/**
	 * Whether a configuration may remove the child.
	 */
	public boolean isBlockable();

	/**
	 * Whether a configuration may skip the child.
	 */
	public boolean isHideable();
}
