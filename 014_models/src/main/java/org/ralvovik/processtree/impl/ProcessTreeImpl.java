/*
 * Holds a process tree as flat lists of nodes, edges, originators, variables and guard
 * expressions, with the block-child structure carried by the edges. Trees are built with the add
 * methods or copied deeply by the copying constructor, which the configuration instantiaters use
 * so they can edit a copy and find its elements by ID. Those instantiaters look up nodes with
 * getNode and change the lists returned by the getters directly.
 */
package org.ralvovik.processtree.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Expression;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.ProcessTreeElement;
import org.ralvovik.processtree.Task;
import org.ralvovik.processtree.Variable;

/**
 * A process tree built by adding its elements. The collections are the tree's own.
 */
public class ProcessTreeImpl extends AbstractProcessTreeElement implements ProcessTree {

	private final List<Node> nodes = new ArrayList<Node>();
	private final List<Edge> edges = new ArrayList<Edge>();
	private final List<Originator> originators = new ArrayList<Originator>();
	private final List<Variable> variables = new ArrayList<Variable>();
	private final List<Expression> expressions = new ArrayList<Expression>();

	public ProcessTreeImpl(String name) {
		this(UUID.randomUUID(), name);
	}

	public ProcessTreeImpl(UUID id, String name) {
		super(id, name);
	}

	/**
	 * A deep copy: every element is copied with its ID, kind and properties, and the copies are
	 * joined as the originals are, children in the same order.
	 */
	public ProcessTreeImpl(ProcessTree tree) {
		// Runs in stages: variables, originators and expressions first, then every node, then the
		// links, so anything a node or edge points to already has its copy.
		this(tree.getID(), tree.getName());
		copyProperties(tree);
		// Maps each original to its copy by object identity, so shared variables and guards stay
		// shared in the copy.
		Map<ProcessTreeElement, ProcessTreeElement> copies = new IdentityHashMap<ProcessTreeElement, ProcessTreeElement>();
		for (Variable variable : tree.getVariables()) {
			variables.add(copy(variable, copies));
		}
		for (Originator originator : tree.getOriginators()) {
			originators.add(copy(originator, copies));
		}
		for (Expression expression : tree.getExpressions()) {
			expressions.add(copyExpression(expression, copies));
		}
		for (Node node : tree.getNodes()) {
			nodes.add(copy(node, copies));
		}
		// Links are made only after all nodes exist, since an edge may lead to a node listed
		// later.
		for (Node node : tree.getNodes()) {
			Node copy = (Node) copies.get(node);
			if (node instanceof Task.Manual) {
				for (Originator originator : ((Task.Manual) node).getOriginators()) {
					((Task.Manual) copy).getOriginators().add((Originator) copies.get(originator));
				}
			}
			if (node instanceof AbstractNode) {
				AbstractNode original = (AbstractNode) node;
				for (Variable variable : original.getReadVariables()) {
					((AbstractNode) copy).addReadVariable((Variable) copies.get(variable),
							original.getRemovableReadVariables().contains(variable));
				}
				for (Variable variable : original.getWrittenVariables()) {
					((AbstractNode) copy).addWrittenVariable((Variable) copies.get(variable),
							original.getRemovableWrittenVariables().contains(variable));
				}
			}
			if (node instanceof Block) {
				for (Edge edge : ((Block) node).getOutgoingEdges()) {
					// The EdgeImpl constructor adds the copy to its source's outgoing and its
					// target's incoming lists, so looping in the original outgoing order keeps
					// child order.
					EdgeImpl edgeCopy = new EdgeImpl(edge.getID(), (Block) copy, (Node) copies.get(edge.getTarget()),
							copyExpression(edge.getExpression(), copies), edge.isBlockable(), edge.isHideable());
					edgeCopy.copyProperties(edge);
					copies.put(edge, edgeCopy);
				}
			}
		}
		// Rebuilds the edge list in the original tree's own edge order, which may differ from the
		// block order above.
		for (Edge edge : tree.getEdges()) {
			edges.add((Edge) copies.get(edge));
		}
	}

	/**
	 * Needs a public (UUID, String) constructor on the element's runtime class, and without one
	 * the reflective failure comes back wrapped in an IllegalArgumentException.
	 */
	private static <T extends ProcessTreeElement> T copy(T element, Map<ProcessTreeElement, ProcessTreeElement> copies) {
		try {
			T copy = (T) element.getClass().getConstructor(UUID.class, String.class)
					.newInstance(element.getID(), element.getName());
			((AbstractProcessTreeElement) copy).copyProperties(element);
			copies.put(element, copy);
			return copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot copy " + element.getName(), e);
		}
	}

	/**
	 * Memoised, so a guard used by several edges, or also listed in the tree's expressions, is
	 * copied once. Variables that were not copied from the tree are kept as the original objects.
	 */
	private static Expression copyExpression(Expression expression, Map<ProcessTreeElement, ProcessTreeElement> copies) {
		if (!copies.containsKey(expression)) {
			List<Variable> variables = new ArrayList<Variable>();
			for (Variable variable : expression.getVariables()) {
				variables.add(copies.containsKey(variable) ? (Variable) copies.get(variable) : variable);
			}
			ExpressionImpl copy = new ExpressionImpl(expression.getID(), expression.getExpression(),
					variables.toArray(new Variable[0]));
			copy.copyProperties(expression);
			copies.put(expression, copy);
		}
		return (Expression) copies.get(expression);
	}

	public Collection<Node> getNodes() {
		return nodes;
	}

	public Collection<Edge> getEdges() {
		return edges;
	}

	public Collection<Originator> getOriginators() {
		return originators;
	}

	public Collection<Variable> getVariables() {
		return variables;
	}

	public Collection<Expression> getExpressions() {
		return expressions;
	}

	/**
	 * Scans the nodes linearly by ID and returns null when no node has it, which the originator
	 * instantiater checks for.
	 */
	public Node getNode(UUID id) {
		for (Node node : nodes) {
			if (node.getID().equals(id)) {
				return node;
			}
		}
		return null;
	}

	public <N extends Node> N addNode(N node) {
		nodes.add(node);
		return node;
	}

	/**
	 * Adds an edge from the block to the node, as its last child, without a guard.
	 */
	public EdgeImpl addEdge(Block source, Node target) {
		// The EdgeImpl constructor already links the edge to both ends, so only the tree's lists
		// are left to update.
		return addEdge(new EdgeImpl(source, target));
	}

	/**
	 * Adds the edge, and its guard to the expressions when it has one.
	 */
	public <E extends Edge> E addEdge(E edge) {
		edges.add(edge);
		// Empty text means there is no guard. ExpressionImpl keeps Object's equals, so the same
		// guard object is listed only once.
		if (edge.hasExpression() && !expressions.contains(edge.getExpression())) {
			expressions.add(edge.getExpression());
		}
		return edge;
	}

	public <O extends Originator> O addOriginator(O originator) {
		originators.add(originator);
		return originator;
	}

	public <V extends Variable> V addVariable(V variable) {
		variables.add(variable);
		return variable;
	}
}
