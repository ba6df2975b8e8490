/*
 * Tests ConfigurationFinder, which derives concrete process trees from a configurable tree under
 * answers held in a ConsistencyGraph. The local conceptualiser decides which concepts a node
 * stands for, and the same one is passed to the graph and to the finder. Answers are set on graph
 * nodes with setPresence and on graph edges with setConnection before the finder is asked.
 * configurable builds the shared fixture, and node looks nodes up by name.
 */
package org.ralvovik.plugins.petra.spaceminimisation.consistencygraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.ralvovik.plugins.petra.Trees;
import org.ralvovik.plugins.petra.spaceminimisation.consistencygraph.concepts.OriginatorConcept;
import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.Task;
import org.ralvovik.processtree.impl.AbstractBlock;
import org.ralvovik.processtree.impl.AbstractOriginator;
import org.ralvovik.processtree.impl.EdgeImpl;
import org.ralvovik.processtree.impl.ExpressionImpl;
import org.ralvovik.processtree.impl.ProcessTreeImpl;

public class ConfigurationFinderTest {

	/** A manual task as itself, and with each of its originators (unless tasksOnly). */
	private static Conceptualiser conceptualiser(final boolean tasksOnly) {
		return new Conceptualiser() {
			public Set<List<Concept<?>>> conceptualise(Node n) {
				// A LinkedHashSet keeps the lone task concept first, followed by one pair per
				// originator in the order getOriginators returns them.
				Set<List<Concept<?>>> ret = new LinkedHashSet<List<Concept<?>>>();
				if (n instanceof Task.Manual) {
					ret.add(Arrays.<Concept<?>>asList(new Concept<Node>(n)));
					// In tasksOnly mode the loop runs over an empty list, so only the lone task
					// concept is added.
					for (Originator o : tasksOnly ? new ArrayList<Originator>() : ((Task.Manual) n).getOriginators()) {
						ret.add(Arrays.<Concept<?>>asList(new Concept<Node>(n), new OriginatorConcept(o)));
					}
				}
				// Nodes other than manual tasks yield an empty set.
				return ret;
			}
		};
	}

	/**
	 * register (clerk); check (no originator, on a hideable edge); a choice of decide (expert) and
	 * reject (no originator), both on blockable edges.
	 */
	private static ProcessTreeImpl configurable() {
		ProcessTreeImpl tree = new ProcessTreeImpl("configurable");
		Originator clerk = tree.addOriginator(new AbstractOriginator.Resource("clerk"));
		Originator expert = tree.addOriginator(new AbstractOriginator.Resource("expert"));
		Block root = tree.addNode(new AbstractBlock.Seq("handle"));
		tree.addEdge(root, Trees.task(tree, "register", clerk));
		// This edge and the two under route are built with EdgeImpl directly to set its two
		// trailing flags, while the register edge keeps the addEdge defaults.
		tree.addEdge(new EdgeImpl(UUID.randomUUID(), root, Trees.task(tree, "check"), new ExpressionImpl(""), false, true));
		Block choice = tree.addNode(new AbstractBlock.Xor("route"));
		tree.addEdge(root, choice);
		tree.addEdge(new EdgeImpl(UUID.randomUUID(), choice, Trees.task(tree, "decide", expert), new ExpressionImpl(""), true, false));
		tree.addEdge(new EdgeImpl(UUID.randomUUID(), choice, Trees.task(tree, "reject"), new ExpressionImpl(""), true, false));
		return tree;
	}

	private static Node node(ProcessTree tree, String name) {
		for (Node n : tree.getNodes()) {
			if (n.getName().equals(name)) {
				// The first node with the name wins, and null comes back when none has it; the
				// assertions on removed tasks rely on that null.
				return n;
			}
		}
		return null;
	}

	@Test
	public void theTreesOfAConfigurableTreeThatAdhereToTheAnswers() throws Exception {
		ProcessTreeImpl tree = configurable();
		Conceptualiser conceptualiser = conceptualiser(false);
		// The trailing true and the two classes given to PO are what differ from the graph in the
		// last test, which passes an empty PO and false.
		ConsistencyGraph graph = new ConsistencyGraph(tree, conceptualiser, new PO(Concept.class, OriginatorConcept.class), true);
		graph.getNode(new Concept<Node>(node(tree, "check"))).setPresence(QuestionnaireAnswer.None);
		graph.getNode(new Concept<Node>(node(tree, "decide"))).setPresence(QuestionnaireAnswer.All);

		Set<Set<String>> found = new HashSet<Set<String>>();
		for (ProcessTree instance : new ConfigurationFinder(tree).getProcessTrees(graph, conceptualiser)) {
			Set<String> names = new HashSet<String>();
			for (Node n : instance.getNodes()) {
				names.add(n.getName());
			}
			found.add(names);
		}
		Set<Set<String>> expected = new HashSet<Set<String>>();
		// Answering None for check leaves it out and a node named tau appears. decide, answered
		// All, is in both trees, and the unanswered reject is what tells the two apart.
		expected.add(new HashSet<String>(Arrays.asList("handle", "register", "tau", "route", "decide", "reject")));
		expected.add(new HashSet<String>(Arrays.asList("handle", "register", "tau", "route", "decide")));
		assertEquals(expected, found);
	}

	@Test
	public void aBlockedTasksOriginatorAnsweredNoneLeavesTheTreeWithoutTheTask() throws Exception {
		ProcessTreeImpl tree = configurable();
		Conceptualiser conceptualiser = conceptualiser(false);
		ConsistencyGraph graph = new ConsistencyGraph(tree, conceptualiser, new PO(Concept.class, OriginatorConcept.class), true);
		Concept<Node> decide = new Concept<Node>(node(tree, "decide"));
		graph.getNode(decide).setPresence(QuestionnaireAnswer.None);
		Originator expert = ((Task.Manual) node(tree, "decide")).getOriginators().iterator().next();
		// The edge between decide and its expert concept is answered None for the context list
		// that holds only decide.
		graph.getEdge(decide, new OriginatorConcept(expert)).setConnection(Arrays.<Concept<?>>asList(decide), QuestionnaireAnswer.None);

		ConfigurationFinder finder = new ConfigurationFinder(tree);
		// The task is already missing from the preconfigured tree, before any instances are
		// enumerated.
		assertNull(node(finder.getPreConfiguredProcessTree(graph, conceptualiser), "decide"));
		Set<ProcessTree> instances = finder.getProcessTrees(graph, conceptualiser);
		// The non-empty check keeps the loop below from passing vacuously.
		assertFalse(instances.isEmpty());
		for (ProcessTree instance : instances) {
			assertNull(node(instance, "decide"));
		}
	}

	@Test
	public void originatorsTheAnswersDoNotMentionAreNotCheckedForPresence() {
		ProcessTreeImpl tree = configurable();
		ConsistencyGraph tasksOnly = new ConsistencyGraph(tree, conceptualiser(true), new PO(), false);
		ConfigurationFinder finder = new ConfigurationFinder(tree);
		// The graph was built with the tasks-only conceptualiser but is checked with the full one,
		// and an unchanged copy of the tree still adheres.
		assertTrue(finder.adheresToConsistency(new ProcessTreeImpl(tree), conceptualiser(false), tasksOnly));

		ProcessTree withoutReject = new ProcessTreeImpl(tree);
		withoutReject.getNodes().remove(node(withoutReject, "reject"));
		// Dropping the reject node from the copy's node collection is expected to break adherence.
		assertFalse(finder.adheresToConsistency(withoutReject, conceptualiser(false), tasksOnly));
	}
}
