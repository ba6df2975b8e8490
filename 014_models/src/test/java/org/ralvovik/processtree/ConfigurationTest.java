/*
 * Tests three configuration instantiaters on the shared small tree: control flow (hidden and
 * blocked edges, placeholder replacement), originators (removed and kept per task, with validity
 * checks) and data (removed and kept read or written variables). Each builds a new tree from the
 * original plus a configuration, looks nodes up by their IDs, and checks that the original is left
 * as it was.
 */
package org.ralvovik.processtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.ralvovik.processtree.configuration.controlflow.impl.ControlFlowConfigurationImpl;
import org.ralvovik.processtree.configuration.controlflow.impl.ControlFlowConfigurationInstantiaterImpl;
import org.ralvovik.processtree.configuration.data.impl.DataConfigurationImpl;
import org.ralvovik.processtree.configuration.data.impl.DataConfigurationInstantiaterImpl;
import org.ralvovik.processtree.configuration.originator.impl.OriginatorConfigurationImpl;
import org.ralvovik.processtree.configuration.originator.impl.OriginatorConfigurationInstantiaterImpl;
import org.ralvovik.processtree.impl.AbstractBlock;
import org.ralvovik.processtree.impl.AbstractNode;
import org.ralvovik.processtree.impl.AbstractOriginator;
import org.ralvovik.processtree.impl.AbstractTask;
import org.ralvovik.processtree.impl.ProcessTreeImpl;

public class ConfigurationTest {

	@Test
	public void controlFlowConfigurationHidesBlocksAndReplaces() {
		ProcessTreeImpl tree = ProcessTreeTest.smallTree();
		Block root = (Block) tree.getNodes().iterator().next();
		Block xor = (Block) root.getChildren().get(0);
		// Adds placeholder P under root with options E and D, so root's children become X, C and
		// P, and the tree holds 7 edges.
		AbstractBlock.PlaceHolder placeHolder = tree.addNode(new AbstractBlock.PlaceHolder("P"));
		Node d = tree.addNode(new AbstractTask.Automatic("D"));
		tree.addEdge(placeHolder, tree.addNode(new AbstractTask.Automatic("E")));
		tree.addEdge(placeHolder, d);
		tree.addEdge(root, placeHolder);

		ControlFlowConfigurationImpl configuration = new ControlFlowConfigurationImpl();
		// Hides X's edge to A and blocks X's edge to B.
		configuration.addHiddenEdge(xor.getOutgoingEdges().get(0));
		configuration.addBlockedEdge(xor.getOutgoingEdges().get(1));
		configuration.setSelectedReplacement(placeHolder, d);
		ProcessTree instance = new ControlFlowConfigurationInstantiaterImpl().instantiate(tree, configuration);

		Block newRoot = (Block) instance.getNode(root.getID());
		Block newXor = (Block) instance.getNode(xor.getID());
		// Blocking removes B outright, while hiding swaps A for a new automatic task named tau
		// that is also in the instance's node set.
		assertEquals(1, newXor.getChildren().size());
		Node tau = newXor.getChildren().get(0);
		assertTrue(tau instanceof Task.Automatic && tau.getName().equals("tau") && instance.getNodes().contains(tau));
		assertFalse(newXor.getOutgoingEdges().get(0).isHideable());
		// The chosen option D takes P's place under root and keeps D's ID, and P is dropped.
		assertEquals(Arrays.asList("X", "C", "D"), Arrays.asList(newRoot.getChildren().get(0).getName(),
				newRoot.getChildren().get(1).getName(), newRoot.getChildren().get(2).getName()));
		assertEquals(d.getID(), newRoot.getChildren().get(2).getID());
		assertNull(instance.getNode(placeHolder.getID()));
		// The instance's nodes are root, X, C, D and tau, with A, B, E and P gone. Its 4 edges are
		// root to X, C and D plus X to tau, while the original still has its 7.
		assertEquals(Arrays.asList("root", "C", "D", "X", "tau"), names(instance));
		assertEquals(4, instance.getEdges().size());
		assertEquals(7, tree.getEdges().size());
	}

	/**
	 * Keeps the first node (root here, since getNodes yields it first) in front and sorts the rest
	 * by name, so only the root's position depends on node order. A tree without nodes would make
	 * subList fail.
	 */
	private static java.util.List<String> names(ProcessTree tree) {
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (Node node : tree.getNodes()) {
			names.add(node.getName());
		}
		Collections.sort(names.subList(1, names.size()));
		return names;
	}

	@Test
	public void originatorConfigurationsAreCheckedAndApplied() {
		ProcessTreeImpl tree = ProcessTreeTest.smallTree();
		AbstractTask.Manual a = (AbstractTask.Manual) ((Block) ((Block) tree.getNodes().iterator().next())
				.getChildren().get(0)).getChildren().get(0);
		Originator r = a.getOriginators().iterator().next();
		// A gets a second originator, role S, next to resource R.
		Originator s = tree.addOriginator(new AbstractOriginator.Role("S"));
		a.getOriginators().add(s);
		OriginatorConfigurationInstantiaterImpl instantiater = new OriginatorConfigurationInstantiaterImpl();

		OriginatorConfigurationImpl removeR = new OriginatorConfigurationImpl();
		removeR.addRemovedOriginator(a.getID(), r.getID());
		removeR.addNonRemovedOriginator(a.getID(), s.getID());
		// Removing R while keeping S is valid, and it leaves S as A's only originator.
		assertTrue(instantiater.isValid(tree, removeR));
		Task.Manual newA = (Task.Manual) instantiater.instantiate(tree, removeR).getNode(a.getID());
		assertEquals(Arrays.asList(s.getID()), Arrays.asList(newA.getOriginators().iterator().next().getID()));
		assertEquals(1, newA.getOriginators().size());

		OriginatorConfigurationImpl removeAll = new OriginatorConfigurationImpl();
		removeAll.addRemovedOriginator(a.getID(), r.getID());
		removeAll.addRemovedOriginator(a.getID(), s.getID());
		// Each of these is invalid: removing every originator of A, marking R as both removed and
		// kept, and naming the root, a Seq block, instead of a task.
		assertFalse(instantiater.isValid(tree, removeAll));
		OriginatorConfigurationImpl both = new OriginatorConfigurationImpl();
		both.addRemovedOriginator(a.getID(), r.getID());
		both.addNonRemovedOriginator(a.getID(), r.getID());
		assertFalse(instantiater.isValid(tree, both));
		OriginatorConfigurationImpl notATask = new OriginatorConfigurationImpl();
		notATask.addRemovedOriginator(tree.getNodes().iterator().next().getID(), r.getID());
		assertFalse(instantiater.isValid(tree, notATask));
	}

	@Test
	public void dataConfigurationRemovesOrKeepsVariables() {
		ProcessTreeImpl tree = ProcessTreeTest.smallTree();
		Variable v = tree.getVariables().iterator().next();
		Variable w = tree.addVariable(new org.ralvovik.processtree.impl.VariableImpl("w"));
		AbstractNode a = (AbstractNode) ((Block) ((Block) tree.getNodes().iterator().next()).getChildren().get(0))
				.getChildren().get(0);
		// A now reads v and writes w, and both are marked removable.
		a.addWrittenVariable(w, true);
		DataConfigurationImpl configuration = new DataConfigurationImpl();
		configuration.addRemovedRead(a.getID(), v.getID());
		configuration.addNonRemovedWritten(a.getID(), w.getID());
		AbstractNode newA = (AbstractNode) new DataConfigurationInstantiaterImpl().instantiate(tree, configuration)
				.getNode(a.getID());
		// The removed read leaves A with no read variables. The kept write stays but is no longer
		// removable, and the original A still reads v.
		assertTrue(newA.getReadVariables().isEmpty() && newA.getRemovableReadVariables().isEmpty());
		assertEquals(w.getID(), newA.getWrittenVariables().iterator().next().getID());
		assertTrue(newA.getRemovableWrittenVariables().isEmpty());
		assertEquals(1, a.getReadVariables().size());
	}
}
