/*
 * Builds a small process tree that other tests share, and checks properties on tree elements and
 * the copy constructor of ProcessTreeImpl. Independent and dependent properties are set, read by
 * class or by an instance of the kind, and removed. A copy must keep IDs, element kinds, child
 * order, edge flags and guards, share elements within itself, and hold its own copies of property
 * values.
 */
package org.ralvovik.processtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.ralvovik.plugins.properties.enumerations.DistributionType;
import org.ralvovik.plugins.properties.processmodel.impl.ArrivalProcess;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;
import org.ralvovik.plugins.properties.processmodel.impl.NrOfResources;
import org.ralvovik.plugins.properties.processmodel.impl.TaskDistribution;
import org.ralvovik.plugins.properties.processmodel.impl.ThroughputTime;
import org.ralvovik.processtree.impl.AbstractBlock;
import org.ralvovik.processtree.impl.AbstractOriginator;
import org.ralvovik.processtree.impl.AbstractTask;
import org.ralvovik.processtree.impl.EdgeImpl;
import org.ralvovik.processtree.impl.EventImpl;
import org.ralvovik.processtree.impl.ExpressionImpl;
import org.ralvovik.processtree.impl.ProcessTreeImpl;
import org.ralvovik.processtree.impl.VariableImpl;

public class ProcessTreeTest {

	/**
	 * Builds a Distribution through its public fields, storing mean and variance as given.
	 */
	public static Distribution normal(double mean, double variance) {
		Distribution d = new Distribution();
		d.distributionType = DistributionType.Normal;
		d.mean = mean;
		d.variance = variance;
		return d;
	}

	/**
	 * Seq(Xor(A, B), C) with originator R on A and the guard (v=="1") on the edge to B.
	 */
	public static ProcessTreeImpl smallTree() {
		// Nodes are added root first, which the tests rely on when they take the first element of
		// getNodes as the root.
		ProcessTreeImpl tree = new ProcessTreeImpl("small");
		AbstractBlock.Seq root = tree.addNode(new AbstractBlock.Seq("root"));
		AbstractBlock.Xor xor = tree.addNode(new AbstractBlock.Xor("X"));
		AbstractTask.Manual a = tree.addNode(new AbstractTask.Manual("A"));
		AbstractTask.Automatic b = tree.addNode(new AbstractTask.Automatic("B"));
		EventImpl c = tree.addNode(new EventImpl("C"));
		Variable v = tree.addVariable(new VariableImpl("v"));
		Originator r = tree.addOriginator(new AbstractOriginator.Resource("R"));
		a.getOriginators().add(r);
		a.addReadVariable(v, true);
		// Children follow edge order: X before C under root, and A before B under X.
		tree.addEdge(root, xor);
		tree.addEdge(root, c);
		tree.addEdge(xor, a).setHideable(true);
		// The two flags leave this guarded edge blockable and not hideable, as the copy test
		// checks.
		tree.addEdge(new EdgeImpl(null, xor, b, new ExpressionImpl("(v==\"1\")", v), true, false));
		// The first argument names the property kind, and the second is the value stored.
		a.setIndependentProperty(new TaskDistribution(), new TaskDistribution(normal(2.0, 0.5)));
		r.setIndependentProperty(new NrOfResources(), 2);
		return tree;
	}

	@Test
	public void propertiesAreSetAndReadOnTreeElements() throws Exception {
		ProcessTree tree = smallTree();
		Node a = ((Block) tree.getNodes().iterator().next()).getChildren().get(0);
		a = ((Block) a).getChildren().get(0);
		// A property can be read by its class or by an instance of its kind; an unset kind reads
		// as null.
		assertEquals(new TaskDistribution(normal(2.0, 0.5)), a.getIndependentProperty(TaskDistribution.class));
		assertEquals(new TaskDistribution(normal(2.0, 0.5)), a.getIndependentProperty(new TaskDistribution()));
		assertNull(a.getIndependentProperty(ArrivalProcess.class));
		assertEquals(2022434093, a.getIndependentProperties().keySet().iterator().next().getID().intValue());

		Map<Double, Double> throughput = new HashMap<Double, Double>();
		throughput.put(3.0, 1.0);
		// Dependent properties are kept apart from independent ones, so setting ThroughputTime
		// this way leaves it absent as an independent property.
		a.setDependentProperty(new ThroughputTime(), throughput);
		assertNull(a.getIndependentProperty(ThroughputTime.class));
		assertEquals(throughput, a.getDependentProperty(new ThroughputTime()));

		// Removing the only independent property empties the map, and setting a dependent property
		// to null reads back as null.
		a.removeIndependentProperty(new TaskDistribution());
		assertNull(a.getIndependentProperty(TaskDistribution.class));
		a.setDependentProperty(new ThroughputTime(), null);
		assertNull(a.getDependentProperty(new ThroughputTime()));
		assertTrue(a.getIndependentProperties().isEmpty());
	}

	@Test
	public void copyKeepsIdsKindsOrderAndProperties() throws Exception {
		ProcessTreeImpl tree = smallTree();
		ProcessTree copy = new ProcessTreeImpl(tree);
		assertEquals(tree.getID(), copy.getID());
		Block root = (Block) copy.getNodes().iterator().next();
		assertTrue(root instanceof AbstractBlock.Seq);
		assertEquals(Arrays.asList("X", "C"), Arrays.asList(root.getChildren().get(0).getName(), root.getChildren().get(1).getName()));
		Block xor = (Block) root.getChildren().get(0);
		Node a = xor.getChildren().get(0);
		assertTrue(a instanceof AbstractTask.Manual);
		// Nodes in the copy are new objects, found through the copy's own ID lookup rather than
		// the original's.
		assertSame(a, copy.getNode(a.getID()));
		assertNotSame(a, tree.getNode(a.getID()));

		Originator r = ((Task.Manual) a).getOriginators().iterator().next();
		// Inside the copy, A's originator, the variable A reads and the guard's variable are the
		// same objects as those in the copy's lists.
		assertSame(copy.getOriginators().iterator().next(), r);
		assertTrue(r instanceof Originator.Resource);
		assertEquals(2, r.getIndependentProperty(NrOfResources.class));
		assertSame(copy.getVariables().iterator().next(), a.getRemovableReadVariables().iterator().next());

		Edge guarded = xor.getOutgoingEdges().get(1);
		assertTrue(guarded.hasExpression() && guarded.isBlockable() && !guarded.isHideable());
		assertFalse(xor.getOutgoingEdges().get(0).hasExpression());
		assertSame(copy.getVariables().iterator().next(), guarded.getExpression().getVariables().iterator().next());
		assertSame(guarded.getExpression(), copy.getExpressions().iterator().next());
		assertEquals(tree.getEdges().size(), copy.getEdges().size());

		// The property value is copied, not shared: changing the copy's mean to 9.0 leaves the
		// original at 2.0.
		TaskDistribution copied = (TaskDistribution) a.getIndependentProperty(TaskDistribution.class);
		copied.mean = 9.0;
		assertEquals(2.0, ((Distribution) tree.getNode(a.getID()).getIndependentProperty(TaskDistribution.class)).mean, 0.0);
	}
}
