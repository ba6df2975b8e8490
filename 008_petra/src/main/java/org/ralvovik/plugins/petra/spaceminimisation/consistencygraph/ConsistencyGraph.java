package org.ralvovik.plugins.petra.spaceminimisation.consistencygraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralvovik.plugins.petra.spaceminimisation.consistencygraph.concepts.OriginatorConcept;
import org.ralvovik.plugins.petra.spaceminimisation.consistencygraph.concepts.VariableConcept;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.ProcessTree;

/**
 * The concepts of a process tree and the connections between them, each with a questionnaire
 * answer. Every context (a path of concepts of one node) adds its concepts as vertices and an edge
 * between each two consecutive concepts, reached through the concepts before it.
 */
public class ConsistencyGraph {

	private PO partialOrder;
	private Map<Concept<?>, ConsistencyVertex> vertices = new LinkedHashMap<Concept<?>, ConsistencyVertex>();
	private Map<List<Concept<?>>, ConsistencyEdge> edges = new LinkedHashMap<List<Concept<?>>, ConsistencyEdge>();

	/**
	 * Builds the graph of the tree. When unanswered is false, it describes the tree as it is: every
	 * vertex, edge and path is answered All. When it is true, every answer is DontCare, to be
	 * answered afterwards.
	 */
	public ConsistencyGraph(ProcessTree tree, Conceptualiser conceptualiser, PO partialOrder, boolean unanswered) {
		this.partialOrder = partialOrder;
		QuestionnaireAnswer answer = unanswered ? QuestionnaireAnswer.DontCare : QuestionnaireAnswer.All;
		for (Node n : tree.getNodes()) {
			for (List<Concept<?>> context : createContexts(conceptualiser.conceptualise(n))) {
				for (int i = 0; i < context.size(); i++) {
					ConsistencyVertex to = vertices.get(context.get(i));
					if (to == null) {
						to = new ConsistencyVertex(context.get(i), answer);
						vertices.put(context.get(i), to);
					}
					if (i > 0) {
						ConsistencyEdge edge = getEdge(context.get(i - 1), context.get(i));
						if (edge == null) {
							edge = new ConsistencyEdge(vertices.get(context.get(i - 1)), to, answer);
							edges.put(Arrays.<Concept<?>>asList(context.get(i - 1), context.get(i)), edge);
							to.getIncomingEdges().add(edge);
						}
						edge.setConnection(context.subList(0, i), answer);
					}
				}
			}
		}
	}

	/**
	 * The non-empty paths of the conceptualisation, each ordered by the partial order (stable, so
	 * concepts it does not order keep their places).
	 */
	public Set<List<Concept<?>>> createContexts(Set<List<Concept<?>>> conceptualisation) {
		Set<List<Concept<?>>> contexts = new LinkedHashSet<List<Concept<?>>>();
		for (List<Concept<?>> concepts : conceptualisation) {
			if (!concepts.isEmpty()) {
				List<Concept<?>> context = new ArrayList<Concept<?>>(concepts);
				context.sort(Comparator.comparingInt(partialOrder::rank));
				contexts.add(context);
			}
		}
		return contexts;
	}

	/**
	 * The edge the context ends with, if the graph has it.
	 */
	public Set<ConsistencyEdge> getEdgesForContext(List<Concept<?>> context) {
		Set<ConsistencyEdge> ret = new HashSet<ConsistencyEdge>();
		if (context.size() > 1) {
			ConsistencyEdge edge = getEdge(context.get(context.size() - 2), context.get(context.size() - 1));
			if (edge != null) {
				ret.add(edge);
			}
		}
		return ret;
	}

	public ConsistencyVertex getNode(Concept<?> c) {
		return vertices.get(c);
	}

	public ConsistencyEdge getEdge(Concept<?> from, Concept<?> to) {
		return edges.get(Arrays.<Concept<?>>asList(from, to));
	}

	public PO getPartialOrder() {
		return partialOrder;
	}

	/**
	 * The vertices of the control flow: all but the originator and variable concepts.
	 */
	public Collection<ConsistencyVertex> getLanguageNodes() {
		List<ConsistencyVertex> ret = new ArrayList<ConsistencyVertex>();
		for (ConsistencyVertex vertex : vertices.values()) {
			if (!(vertex.getValue() instanceof OriginatorConcept) && !(vertex.getValue() instanceof VariableConcept)) {
				ret.add(vertex);
			}
		}
		return ret;
	}
}
