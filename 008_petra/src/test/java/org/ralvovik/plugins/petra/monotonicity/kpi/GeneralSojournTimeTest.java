/*
 * Tests sojourn-time notions that compare two process trees, expecting True when the first is at
 * least as good and Unknown otherwise. Trees come from Trees.claim or are built by hand. Runner
 * unrolls a tree into runs, each with a probability, its nodes and a level per node, and some
 * notions take those runs next to the trees. The loop tests also check the run probabilities
 * against the occurrence counts that MonotonicityAuxiliary gives after computeProbabilities.
 */
package org.ralvovik.plugins.petra.monotonicity.kpi;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.ralvovik.plugins.petra.Trees;
import org.ralvovik.plugins.petra.monotonicity.auxiliary.MonotonicityAuxiliary;
import org.ralvovik.plugins.petra.monotonicity.expressions.TernaryAtom;
import org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn.AtLeastAsGoodRuns;
import org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn.GeneralSojournTime;
import org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn.GeneralSojournTime1000;
import org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn.Run;
import org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn.Runner;
import org.ralvovik.plugins.properties.processmodel.impl.OutgoingProbability;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.impl.AbstractBlock;
import org.ralvovik.processtree.impl.AbstractOriginator;
import org.ralvovik.processtree.impl.AbstractTask;
import org.ralvovik.processtree.impl.ProcessTreeImpl;

public class GeneralSojournTimeTest {

	@Test
	public void aTreeDoingLessWorkIsAtLeastAsGoodNotTheOtherWayRound() throws Exception {
		ProcessTree fast = Trees.claim("Fast track", 1);
		ProcessTree checked = Trees.claim("Always checked", 0);
		// The comparison is one-sided: the tree built with 1 is at least as good as the one built
		// with 0, while the reverse gives Unknown rather than False.
		assertEquals(TernaryAtom.True, new GeneralSojournTime().atLeastAsGood(fast, checked));
		assertEquals(TernaryAtom.Unknown, new GeneralSojournTime().atLeastAsGood(checked, fast));
	}

	@Test
	public void withoutANamePairingARunMapsOntoItselfByName() throws Exception {
		for (Run run : new Runner(Trees.claim("Sometimes checked", 0.5)).createRuns()) {
			// The two null arguments leave out any name pairing, and the test expects every run
			// compared with itself to give True.
			assertEquals(TernaryAtom.True, new AtLeastAsGoodRuns().atLeastAsGood(run, run, null, null));
		}
	}

	@Test
	public void theProbabilityOfTheRunsDecides() throws Exception {
		ProcessTree seldomChecked = Trees.claim("Seldom checked", 0.9);
		ProcessTree halfChecked = Trees.claim("Sometimes checked", 0.5);
		GeneralSojournTime1000 notion = new GeneralSojournTime1000();
		// Each run list comes from a Runner over the tree passed next to it.
		assertEquals(TernaryAtom.True, notion.atLeastAsGood(seldomChecked, halfChecked,
				new Runner(seldomChecked).createRuns(), new Runner(halfChecked).createRuns()));
		assertEquals(TernaryAtom.Unknown, notion.atLeastAsGood(halfChecked, seldomChecked,
				new Runner(halfChecked).createRuns(), new Runner(seldomChecked).createRuns()));
	}

	@Test
	public void fewerOriginatorsOnATaskIsNotShownToBeBetter() throws Exception {
		ProcessTreeImpl helped = Trees.claim("Helped", 1);
		Originator assistant = helped.addOriginator(new AbstractOriginator.Resource("assistant"));
		for (Node n : helped.getNodes()) {
			// Only the task named register gets the extra resource, and the cast assumes that node
			// is a manual task.
			if (n.getName().equals("register")) {
				((AbstractTask.Manual) n).getOriginators().add(assistant);
			}
		}
		ProcessTree alone = Trees.claim("Alone", 1);
		GeneralSojournTime notion = new GeneralSojournTime();
		// The tree whose register task also has the assistant is at least as good as the one
		// without, but not the other way round.
		assertEquals(TernaryAtom.Unknown, notion.atLeastAsGood(alone, helped, new Runner(alone).createRuns(),
				new Runner(helped).createRuns()));
		assertEquals(TernaryAtom.True, notion.atLeastAsGood(helped, alone, new Runner(helped).createRuns(),
				new Runner(alone).createRuns()));
	}

	@Test
	public void loopsAreUnrolledWithTheirProbabilitiesAndDistinctOccurrences() throws Exception {
		ProcessTreeImpl tree = new ProcessTreeImpl("loop");
		AbstractBlock.XorLoop loop = tree.addNode(new AbstractBlock.XorLoop("loop"));
		tree.addEdge(loop, Trees.task(tree, "work"));
		tree.addEdge(loop, Trees.task(tree, "rework"));
		tree.addEdge(loop, tree.addNode(new AbstractTask.Automatic("tau")));

		List<Double> probabilities = new ArrayList<Double>();
		Run longest = null;
		for (Run run : new Runner(tree).createRuns()) {
			probabilities.add(run.getProbability());
			// Keeps the first run with the most nodes, so a later run of equal size does not
			// replace it.
			longest = longest == null || run.getNodes().size() > longest.getNodes().size() ? run : longest;
		}
		// Without set probabilities the redo and exit children each get 0.5, so the first run
		// weighs 0.5, the next 0.5 × 0.5 = 0.25, and the last run holds the remaining 0.25.
		assertEquals(Arrays.asList(0.5, 0.25, 0.25), probabilities);
		assertEquals(6, new HashSet<Node>(longest.getNodes()).size());
		Set<Integer> levels = new HashSet<Integer>();
		for (Node n : longest.getNodes()) {
			levels.add(longest.getLevel(n));
		}
		// The longest run has six distinct nodes on six different levels, 0 through 5.
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2, 3, 4, 5)), levels);

		ProcessTree copy = new ProcessTreeImpl(tree);
		MonotonicityAuxiliary.computeProbabilities(copy);
		for (Node n : copy.getNodes()) {
			if (n.getName().equals("work")) {
				// With a redo chance of 0.5, work is expected 1 / (1 − 0.5) = 2 times, and rework
				// one time fewer, 1.0.
				assertEquals(2.0, MonotonicityAuxiliary.computeOccurrence(n), 1e-9);
			} else if (n.getName().equals("rework")) {
				assertEquals(1.0, MonotonicityAuxiliary.computeOccurrence(n), 1e-9);
			}
		}
	}

	@Test
	public void theRedoAndExitProbabilitiesOfALoopAreKept() throws Exception {
		ProcessTreeImpl tree = new ProcessTreeImpl("loop");
		AbstractBlock.XorLoop loop = tree.addNode(new AbstractBlock.XorLoop("loop"));
		tree.addEdge(loop, Trees.task(tree, "work"));
		tree.addEdge(loop, Trees.task(tree, "rework")).setIndependentProperty(new OutgoingProbability(), 0.2);
		tree.addEdge(loop, tree.addNode(new AbstractTask.Automatic("tau"))).setIndependentProperty(new OutgoingProbability(), 0.8);

		List<Double> probabilities = new ArrayList<Double>();
		for (Run run : new Runner(tree).createRuns()) {
			probabilities.add(run.getProbability());
		}
		// The exit edge carries 0.8 and the redo edge 0.2, so the runs weigh 0.8, then 0.2 × 0.8 =
		// 0.16, then the remaining 1 − 0.8 − 0.16 = 0.04.
		assertEquals(0.8, probabilities.get(0), 1e-9);
		assertEquals(0.16, probabilities.get(1), 1e-9);
		assertEquals(0.04, probabilities.get(2), 1e-9);
		// the exit child runs once per loop
		ProcessTree copy = new ProcessTreeImpl(tree);
		MonotonicityAuxiliary.computeProbabilities(copy);
		for (Node n : copy.getNodes()) {
			if (n.getName().equals("work")) {
				// Work runs 1 / 0.8 = 1.25 times on average when each round redoes with chance
				// 0.2.
				assertEquals(1.25, MonotonicityAuxiliary.computeOccurrence(n), 1e-9);
			} else if (n.getName().equals("tau")) {
				assertEquals(1.0, MonotonicityAuxiliary.computeOccurrence(n), 1e-9);
			}
		}
	}
}
