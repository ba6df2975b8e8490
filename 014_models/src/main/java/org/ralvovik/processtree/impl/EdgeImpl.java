package org.ralvovik.processtree.impl;

import java.util.UUID;

import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Expression;
import org.ralvovik.processtree.Node;

/**
 * An edge; it adds itself to the outgoing edges of its source and the incoming edges of its
 * target. Without an expression it gets one with empty text. Its name is "source -> target".
 */
public class EdgeImpl extends AbstractProcessTreeElement implements Edge {

	private final Block source;
	private Node target;
	private final Expression expression;
	private boolean blockable;
	private boolean hideable;

	public EdgeImpl(Block source, Node target) {
		this(UUID.randomUUID(), source, target, null, false, false);
	}

	public EdgeImpl(UUID id, Block source, Node target, Expression expression, boolean blockable, boolean hideable) {
		super(id, null);
		this.source = source;
		this.target = target;
		this.expression = expression == null ? new ExpressionImpl("") : expression;
		this.blockable = blockable;
		this.hideable = hideable;
		source.getOutgoingEdges().add(this);
		target.getIncomingEdges().add(this);
	}

	@Override
	public String getName() {
		return source.getName() + " -> " + target.getName();
	}

	public Block getSource() {
		return source;
	}

	public Node getTarget() {
		return target;
	}

	/**
	 * Lets the edge lead to another node.
	 */
	public void setTarget(Node target) {
		this.target.getIncomingEdges().remove(this);
		this.target = target;
		target.getIncomingEdges().add(this);
	}

	public boolean hasExpression() {
		return !expression.getExpression().isEmpty();
	}

	public Expression getExpression() {
		return expression;
	}

	public boolean isBlockable() {
		return blockable;
	}

	public void setBlockable(boolean blockable) {
		this.blockable = blockable;
	}

	public boolean isHideable() {
		return hideable;
	}

	public void setHideable(boolean hideable) {
		this.hideable = hideable;
	}
}
