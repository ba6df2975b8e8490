/*
 * Derives a pre-configured process tree from a consistency graph of questionnaire answers, and the
 * set of configured trees that agree with that graph. Three pruning methods read the answers on
 * graph vertices and edges for the concept contexts of the tree's nodes and turn them into
 * control-flow, originator and data configurations. The public methods apply these in that order
 * and give no result if the originator configuration is not valid for the control-flow result.
 * getProcessTrees then enumerates the remaining configurations and keeps those that pass
 * adheresToConsistency.
 */
package org.ralvovik.plugins.petra.spaceminimisation.consistencygraph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;

import org.ralvovik.plugins.petra.core.ConfigurationIteratorIterator;
import org.ralvovik.plugins.petra.spaceminimisation.consistencygraph.concepts.OriginatorConcept;
import org.ralvovik.plugins.petra.spaceminimisation.consistencygraph.concepts.VariableConcept;
import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.Variable;
import org.ralvovik.processtree.configuration.controlflow.ControlFlowConfiguration;
import org.ralvovik.processtree.configuration.controlflow.ControlFlowConfigurationInstantiater;
import org.ralvovik.processtree.configuration.controlflow.impl.ControlFlowConfigurationImpl;
import org.ralvovik.processtree.configuration.controlflow.impl.ControlFlowConfigurationInstantiaterImpl;
import org.ralvovik.processtree.configuration.data.DataConfiguration;
import org.ralvovik.processtree.configuration.data.DataConfigurationInstantiater;
import org.ralvovik.processtree.configuration.data.impl.DataConfigurationImpl;
import org.ralvovik.processtree.configuration.data.impl.DataConfigurationInstantiaterImpl;
import org.ralvovik.processtree.configuration.originator.OriginatorConfiguration;
import org.ralvovik.processtree.configuration.originator.OriginatorConfigurationInstantiater;
import org.ralvovik.processtree.configuration.originator.impl.OriginatorConfigurationImpl;
import org.ralvovik.processtree.configuration.originator.impl.OriginatorConfigurationInstantiaterImpl;
import org.ralvovik.processtree.impl.AbstractTask;
import org.ralvovik.processtree.impl.ProcessTreeImpl;

public class ConfigurationFinder {

	/**
	 * Model tree that pruning and checking start from; it stays null after the no-argument
	 * constructor, and every finder method reads it, so it must be set first.
	 */
	ProcessTree tree;

	public ConfigurationFinder() {

	}

	public ConfigurationFinder(ProcessTree tree) {
		this.tree = new ProcessTreeImpl(tree);
	}

	/**
	 * Runs the same three instantiation steps as getProcessTrees but returns the pre-configured
	 * tree itself, or null when the originator configuration is rejected by isValid.
	 */
	public ProcessTree getPreConfiguredProcessTree(ConsistencyGraph graph, Conceptualiser conceptualiser) {
		ProcessTree preConfiguredTree = new ProcessTreeImpl(tree);
		ControlFlowConfigurationInstantiater cfInst = new ControlFlowConfigurationInstantiaterImpl();
		// The control-flow configuration is computed on the fresh tree that it is then
		// instantiated on, so the placeholders and edges it names belong to that tree.
		preConfiguredTree = cfInst.instantiate(preConfiguredTree, pruneControlFlow(preConfiguredTree, graph,
				conceptualiser));

		OriginatorConfigurationInstantiater orgInst = new OriginatorConfigurationInstantiaterImpl();
		OriginatorConfiguration orgConf = pruneOriginators(graph, conceptualiser);
		// Originators are validated against the already control-flow-configured tree; data pruning
		// only happens once that check passes.
		if (orgInst.isValid(preConfiguredTree, orgConf)) {

			preConfiguredTree = orgInst.instantiate(preConfiguredTree, orgConf);
			DataConfigurationInstantiater dataInst = new DataConfigurationInstantiaterImpl();
			preConfiguredTree = dataInst.instantiate(preConfiguredTree, pruneVariables(graph, conceptualiser));

			return preConfiguredTree;
		}
		return null;
	}

	public Set<ProcessTree> getProcessTrees(ConsistencyGraph graph, Conceptualiser conceptualiser) throws Exception {
		// A limit of -1 removes the cap on tries, and false keeps collecting after the first
		// match.
		return getProcessTrees(graph, conceptualiser, false, -1);
	}

	public Set<ProcessTree> getProcessTrees(ConsistencyGraph graph, Conceptualiser conceptualiser, boolean stopOnFirst,
			int totalNrOfTries) throws Exception {
		ProcessTree preConfiguredTree = new ProcessTreeImpl(tree);
		ControlFlowConfigurationInstantiater cfInst = new ControlFlowConfigurationInstantiaterImpl();
		preConfiguredTree = cfInst.instantiate(preConfiguredTree, pruneControlFlow(preConfiguredTree, graph,
				conceptualiser));

		OriginatorConfigurationInstantiater orgInst = new OriginatorConfigurationInstantiaterImpl();
		OriginatorConfiguration orgConf = pruneOriginators(graph, conceptualiser);
		if (orgInst.isValid(preConfiguredTree, orgConf)) {

			preConfiguredTree = orgInst.instantiate(preConfiguredTree, orgConf);
			DataConfigurationInstantiater dataInst = new DataConfigurationInstantiaterImpl();
			preConfiguredTree = dataInst.instantiate(preConfiguredTree, pruneVariables(graph, conceptualiser));

			Set<ProcessTree> validTrees = new HashSet<ProcessTree>();
			// Every configuration still open in the pre-configured tree is enumerated here;
			// getNext may yield null, and a null still counts as one try.
			ConfigurationIteratorIterator confItIt = new ConfigurationIteratorIterator(preConfiguredTree);
			int nrOfTries = 0;
			// a negative totalNrOfTries means no limit on the number of tries
			while (confItIt.hasNext() && (nrOfTries < totalNrOfTries || totalNrOfTries < 0)) {
				ProcessTree instance = confItIt.getNext();
				// The consistency check runs on each concrete instance against the same graph and
				// conceptualiser that drove the pruning.
				if (instance != null && adheresToConsistency(instance, conceptualiser, graph)) {

					validTrees.add(instance);
					if (stopOnFirst) {
						// The break skips the increment below, so with a limit of 3 and a match on
						// the third try, nrOfTries ends at 2 and the "not reached" message is
						// printed.
						break;
					}
				}
				nrOfTries++;
			}

			// With totalNrOfTries 3 and an iterator holding 5 configurations, the loop stops at
			// nrOfTries 3 and reports a time-out; with only 2 configurations it ends at 2 and does
			// not. A limit of 0 runs no tries, reports a time-out and returns an empty set.
			if (totalNrOfTries >= 0 && nrOfTries >= totalNrOfTries) {
				System.err.print("We have reached a time-out");
				System.out.print("We have reached a time-out");
			} else {
				System.err.print("We have not reached a time-out");
				System.out.print("We have not reached a time-out");
			}
			return validTrees;
		}
		// An invalid originator configuration yields an empty set, not null as in
		// getPreConfiguredProcessTree.
		return new HashSet<ProcessTree>();
	}

	private ControlFlowConfiguration pruneControlFlow(ProcessTree tree, ConsistencyGraph graph,
			Conceptualiser conceptualiser) {
		ControlFlowConfiguration impl = new ControlFlowConfigurationImpl();

		// A placeholder with exactly one outgoing edge has no real choice, so that edge's target
		// is fixed as its replacement.
		for (Node n : tree.getNodes()) {
			if (n instanceof Block.PlaceHolder && ((Block.PlaceHolder) n).getOutgoingEdges().size() == 1) {
				impl.setSelectedReplacement((Block.PlaceHolder) n, ((Block.PlaceHolder) n).getOutgoingEdges().get(0)
						.getTarget());
			}
		}

		// Only manual tasks are judged. Any None answer on a context edge or on a non-originator,
		// non-variable vertex marks the task for removal, and any other edge answer marks it as
		// kept.
		for (Node n : tree.getNodes()) {
			if (n instanceof AbstractTask.Manual) {
				boolean shouldBeRemoved = false;
				boolean shouldBeKept = false;
				AbstractTask.Manual m = (AbstractTask.Manual) n;

				Set<List<Concept<?>>> setOfListOfConcepts = graph
						.createContexts(conceptualiser.conceptualise(m));
				for (List<Concept<?>> listOfConcepts : setOfListOfConcepts) {
					Set<ConsistencyEdge> edges = graph.getEdgesForContext(listOfConcepts);
					for (ConsistencyEdge cEdge : edges) {
						List<Concept<? extends Object>> localContext = new ArrayList<Concept<? extends Object>>(
								listOfConcepts);
						// The last concept of the context is dropped before asking the edge, so
						// the answer is looked up by the path leading up to it; each context must
						// hold at least one concept here.
						localContext.remove(localContext.size() - 1);
						QuestionnaireAnswer answer = cEdge.getConnection(localContext);
						if (answer.equals(QuestionnaireAnswer.None)) {
							shouldBeRemoved = true;
						} else {
							shouldBeKept = true;
						}
					}

					for (Concept<?> concept : listOfConcepts) {
						if (!(concept instanceof OriginatorConcept) && !(concept instanceof VariableConcept)) {
							ConsistencyVertex vertex = graph.getNode(concept);
							QuestionnaireAnswer answer = vertex.getPresence();
							if (answer.equals(QuestionnaireAnswer.None)) {
								shouldBeRemoved = true;
							}
						}
					}
				}
				// Removal wins only when no edge answer asked to keep the task, so a single
				// non-None edge answer overrides every None.
				if (shouldBeRemoved && !shouldBeKept) {

					Stack<Edge> preEdges = new Stack<Edge>();
					Set<Edge> toBeConfiguredEdges = new HashSet<Edge>();
					preEdges.addAll(n.getIncomingEdges());
					// Walks backwards from the task through incoming edges, stopping each path at
					// the first blockable or hideable edge; paths that reach a node with no
					// incoming edges add nothing.
					while (!preEdges.isEmpty()) {
						Edge e = preEdges.pop();
						if (e.isBlockable() || e.isHideable()) {
							// stop the search
							toBeConfiguredEdges.add(e);
						} else {
							Node source = e.getSource();
							preEdges.addAll(source.getIncomingEdges());
						}
					}
					for (Edge edge : toBeConfiguredEdges) {
						// An edge that is both hideable and blockable is hidden, not blocked.
						if (edge.isHideable()) {
							impl.addHiddenEdge(edge);
						} else if (edge.isBlockable()) {
							impl.addBlockedEdge(edge);
						}
					}
				}
				// A kept task gets the same backward search, but the edges found are marked as not
				// hidden and not blocked so the configuration cannot cut the task off.
				if (shouldBeKept) {
					Stack<Edge> preEdges = new Stack<Edge>();
					Set<Edge> toBeConfiguredEdges = new HashSet<Edge>();
					preEdges.addAll(n.getIncomingEdges());
					while (!preEdges.isEmpty()) {
						Edge e = preEdges.pop();
						if (e.isBlockable() || e.isHideable()) {
							// stop the search
							toBeConfiguredEdges.add(e);
						} else {
							Node source = e.getSource();
							preEdges.addAll(source.getIncomingEdges());
						}
					}
					for (Edge edge : toBeConfiguredEdges) {
						if (edge.isHideable()) {
							impl.addNonHiddenEdge(edge);
						} else if (edge.isBlockable()) {
							impl.addNonBlockedEdge(edge);
						}
					}
				}
			}
		}
		return impl;
	}

	private OriginatorConfiguration pruneOriginators(ConsistencyGraph graph, Conceptualiser conceptualiser) {
		OriginatorConfigurationImpl impl = new OriginatorConfigurationImpl();

		// Nodes come from the model tree field, not from the pre-configured tree, and only manual
		// tasks with originators are examined.
		for (Node n : tree.getNodes()) {
			if (n instanceof AbstractTask.Manual) {
				AbstractTask.Manual m = (AbstractTask.Manual) n;
				for (Originator originator : m.getOriginators()) {
					OriginatorConcept orgConcept = new OriginatorConcept(originator);

					Set<List<Concept<?>>> setOfListOfConcepts = graph
							.createContexts(conceptualiser.conceptualise(m));
					for (List<Concept<?>> listOfConcepts : setOfListOfConcepts) {
						// Only contexts that actually mention this originator are consulted.
						if (listOfConcepts.contains(orgConcept)) {
							Set<ConsistencyEdge> edges = graph.getEdgesForContext(listOfConcepts);
							for (ConsistencyEdge edge : edges) {
								List<Concept<? extends Object>> localContext = new ArrayList<Concept<? extends Object>>(
										listOfConcepts);
								localContext.remove(localContext.size() - 1);
								QuestionnaireAnswer answer = edge.getConnection(localContext);
								// Edge answers All and Some keep the originator and None removes
								// it; vertex presence below only keeps on All and removes on None,
								// so the same pair can be added to both lists.
								if (answer.equals(QuestionnaireAnswer.All)) {
									impl.addNonRemovedOriginator(n.getID(), originator.getID());
								}
								if (answer.equals(QuestionnaireAnswer.Some)) {
									impl.addNonRemovedOriginator(n.getID(), originator.getID());
								}
								if (answer.equals(QuestionnaireAnswer.None)) {
									impl.addRemovedOriginator(n.getID(), originator.getID());
								}
							}
							ConsistencyVertex vertex = graph.getNode(orgConcept);
							QuestionnaireAnswer answer = vertex.getPresence();
							if (answer.equals(QuestionnaireAnswer.All)) {
								impl.addNonRemovedOriginator(n.getID(), originator.getID());
							}
							if (answer.equals(QuestionnaireAnswer.None)) {
								impl.addRemovedOriginator(n.getID(), originator.getID());
							}

						}
					}
				}
			}
		}
		return impl;
	}

	private DataConfiguration pruneVariables(ConsistencyGraph graph, Conceptualiser concept) {
		DataConfigurationImpl impl = new DataConfigurationImpl();
		// Unlike the other two pruning steps, every node is examined and its concept lists are
		// used directly, without createContexts and without dropping the last concept before
		// asking the edge.
		for (Node n : tree.getNodes()) {
			Set<List<Concept<? extends Object>>> slConcept = concept.conceptualise(n);
			for (Variable var : n.getRemovableReadVariables()) {
				VariableConcept varConcept = new VariableConcept(var);
				for (List<Concept<? extends Object>> lConcept : slConcept) {
					if (lConcept.contains(varConcept)) {
						Set<ConsistencyEdge> edges = graph.getEdgesForContext(lConcept);
						for (ConsistencyEdge edge : edges) {
							QuestionnaireAnswer answer = edge.getConnection(lConcept);
							// Only All keeps and None removes; any other answer leaves the read or
							// written variable unconfigured.
							if (answer.equals(QuestionnaireAnswer.All)) {
								impl.addNonRemovedRead(n.getID(), var.getID());
							}
							if (answer.equals(QuestionnaireAnswer.None)) {
								impl.addRemovedRead(n.getID(), var.getID());
							}
						}
					}
				}
			}
			for (Variable var : n.getRemovableWrittenVariables()) {
				VariableConcept varConcept = new VariableConcept(var);
				for (List<Concept<? extends Object>> lConcept : slConcept) {
					if (lConcept.contains(varConcept)) {
						Set<ConsistencyEdge> edges = graph.getEdgesForContext(lConcept);
						for (ConsistencyEdge edge : edges) {
							QuestionnaireAnswer answer = edge.getConnection(lConcept);
							if (answer.equals(QuestionnaireAnswer.All)) {
								impl.addNonRemovedWritten(n.getID(), var.getID());
							}
							if (answer.equals(QuestionnaireAnswer.None)) {
								impl.addRemovedWritten(n.getID(), var.getID());
							}
						}
					}
				}

			}
		}
		return impl;
	}

	public boolean adheresToConsistency(ProcessTree instance, Conceptualiser concept, ConsistencyGraph graph) {
		// The && short-circuits, so the originator and data checks only run when control flow
		// passes.
		return adheresToControlFlow(instance, concept, graph) && adheresToOriginator(instance, graph)
				&& adheresToData(instance, graph);
	}

	private boolean adheresToControlFlow(ProcessTree instance, Conceptualiser concept, ConsistencyGraph globalGraph) {
		boolean adheresToConsistency = true;
		ProcessTree confTree = new ProcessTreeImpl(tree);
		// Each kept manual task must keep, in the instance, every edge on every backward path it
		// had in the model tree, compared by edge ID; the instance must still hold a manual task
		// with the same ID, or the cast fails.
		for (Node n : confTree.getNodes()) {
			if (n instanceof AbstractTask.Manual) {
				boolean shouldBeRemoved = false;
				boolean shouldBeKept = false;
				AbstractTask.Manual m = (AbstractTask.Manual) n;
				Set<List<Concept<?>>> setOfListOfConcepts = globalGraph
						.createContexts(concept.conceptualise(m));
				for (List<Concept<?>> listOfConcepts : setOfListOfConcepts) {
					Set<ConsistencyEdge> edges = globalGraph.getEdgesForContext(listOfConcepts);
					for (ConsistencyEdge cEdge : edges) {
						List<Concept<? extends Object>> localContext = new ArrayList<Concept<? extends Object>>(
								listOfConcepts);
						localContext.remove(localContext.size() - 1);
						QuestionnaireAnswer answer = cEdge.getConnection(localContext);
						if (answer.equals(QuestionnaireAnswer.None)) {
							shouldBeRemoved = true;
						} else {
							shouldBeKept = true;
						}
					}

					for (Concept<?> listConcept : listOfConcepts) {
						if (!(listConcept instanceof OriginatorConcept) && !(listConcept instanceof VariableConcept)) {
							ConsistencyVertex vertex = globalGraph.getNode(listConcept);
							QuestionnaireAnswer answer = vertex.getPresence();
							if (answer.equals(QuestionnaireAnswer.None)) {
								shouldBeRemoved = true;
							}
						}
					}
				}
				if (shouldBeKept) {
					Stack<Edge> preEdges = new Stack<Edge>();
					preEdges.addAll(n.getIncomingEdges());
					Set<UUID> allEdges = new HashSet<UUID>();
					while (!preEdges.isEmpty()) {
						Edge e = preEdges.pop();
						allEdges.add(e.getID());
						preEdges.addAll(e.getSource().getIncomingEdges());
					}
					AbstractTask.Manual newM = (AbstractTask.Manual) instance.getNode(n.getID());
					Stack<Edge> newPreEdges = new Stack<Edge>();
					newPreEdges.addAll(newM.getIncomingEdges());
					Set<UUID> newAllEdges = new HashSet<UUID>();
					while (!newPreEdges.isEmpty()) {
						Edge e = newPreEdges.pop();
						newAllEdges.add(e.getID());
						newPreEdges.addAll(e.getSource().getIncomingEdges());
					}
					// Using &= instead of returning early means every task and vertex is still
					// visited after the first failure.
					adheresToConsistency &= newAllEdges.containsAll(allEdges);
				}
			}

		}
		// A second consistency graph is built from the instance with the global partial order, so
		// its vertices and edges can be compared with the global graph's by value.
		ConsistencyGraph localGraph = new ConsistencyGraph(instance, concept, globalGraph.getPartialOrder(), false);
		for (ConsistencyVertex globalVertex : globalGraph.getLanguageNodes()) {
			// A vertex answered None must be absent from the instance's graph. Any other answer
			// requires it to be present unless the answer is DontCare.
			if (globalVertex.getPresence().equals(QuestionnaireAnswer.None)) {
				adheresToConsistency &= localGraph.getNode(globalVertex.getValue()) == null;
			} else {
				ConsistencyVertex localNode = localGraph.getNode(globalVertex.getValue());
				if (localNode == null) {
					adheresToConsistency &= globalVertex.getPresence().equals(QuestionnaireAnswer.DontCare);
				} else {
					// Incoming edges of a present vertex follow the same rule: None forbids the
					// edge, and absence is allowed only for DontCare.
					for (ConsistencyEdge globalEdge : globalVertex.getIncomingEdges()) {
						if (globalEdge.getPresence().equals(QuestionnaireAnswer.None)) {
							adheresToConsistency &= localGraph.getEdge(globalEdge.getFrom().getValue(),
									globalEdge.getTo().getValue()) == null;
						} else {
							ConsistencyEdge localEdge = localGraph.getEdge(globalEdge.getFrom().getValue(),
									globalEdge.getTo().getValue());
							if (localEdge == null) {
								adheresToConsistency &= globalEdge.getPresence().equals(QuestionnaireAnswer.DontCare);
							} else {
								// Per path, None forbids a local connection, DontCare allows
								// either, and any other answer requires one.
								for (List<Concept<?>> globalPath : globalEdge.getPaths()) {
									if (globalEdge.getConnection(globalPath).equals(QuestionnaireAnswer.None)) {
										adheresToConsistency &= localEdge.getConnection(globalPath) == null;
									} else if (globalEdge.getConnection(globalPath).equals(QuestionnaireAnswer.DontCare)) {
										// do nothing
									} else {
										adheresToConsistency &= localEdge.getConnection(globalPath) != null;
									}
								}
							}
						}
					}
				}
			}
		}
		return adheresToConsistency;
	}

	private boolean adheresToOriginator(ProcessTree instance, ConsistencyGraph graph) {
		// no originator constraints are checked
		return true;
	}

	private boolean adheresToData(ProcessTree instance, ConsistencyGraph graph) {
		// no data constraints are checked
		return true;
	}
}
