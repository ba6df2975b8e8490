/*
 * Tests MonotonicityOrderGlobal as a queue over the trees of Trees.claims(). getNext yields pairs
 * of a tree and an id, hasNext tells whether any remain, and removedFromParetoFront prunes what is
 * still queued. The helper can first register the GeneralSojournTime notion. It then adds every
 * tree together with its runs.
 */
package org.ralvovik.plugins.petra.monotonicity.paretofront;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.petra.Trees;
import org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn.GeneralSojournTime;
import org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn.Runner;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.arrays.impl.ProcessTreeArrayImpl;

public class MonotonicityOrderGlobalTest {

	private static MonotonicityOrderGlobal order(boolean withNotion) {
		MonotonicityOrderGlobal order = new MonotonicityOrderGlobalActive();
		if (withNotion) {
			order.addMonotonicityNotion(new GeneralSojournTime());
		}
		ProcessTreeArrayImpl trees = Trees.claims();
		// added worst first, so the order has to sort them
		for (int i = trees.getSize() - 1; i >= 0; i--) {
			// Indices count down from the last, so the array's first tree is added last.
			order.addProcessTree(trees.getElement(i), new Runner(trees.getElement(i)).createRuns());
		}
		return order;
	}

	@Test
	public void getNextHandsOutTheBestTreesFirst() {
		MonotonicityOrderGlobal order = order(true);
		// With the notion, the trees come out best first even though they were added in reverse.
		assertEquals("Fast track", order.getNext().getFirst().getName());
		assertEquals("Sometimes checked", order.getNext().getFirst().getName());
		assertEquals("Always checked", order.getNext().getFirst().getName());
		assertFalse(order.hasNext());
	}

	@Test
	public void removingATreeFromTheParetoFrontCutsOffTheTreesItIsBetterThan() {
		MonotonicityOrderGlobal order = order(true);
		Pair<ProcessTree, UUID> best = order.getNext();
		// The pair is turned round, id first, for removedFromParetoFront; once the best tree is
		// removed nothing else is handed out.
		order.removedFromParetoFront(Collections.singleton(new Pair<UUID, ProcessTree>(best.getSecond(), best.getFirst())));
		assertFalse(order.hasNext());
	}

	@Test
	public void withoutANotionTheTreesComeInTheOrderTheyWereAdded() {
		MonotonicityOrderGlobal order = order(false);
		assertEquals("Always checked", order.getNext().getFirst().getName());
		assertEquals("Sometimes checked", order.getNext().getFirst().getName());
		Pair<ProcessTree, UUID> last = order.getNext();
		assertEquals("Fast track", last.getFirst().getName());
		// Without a notion the last tree handed out carries a null id.
		assertNull(last.getSecond());
		assertFalse(order.hasNext());
	}
}
