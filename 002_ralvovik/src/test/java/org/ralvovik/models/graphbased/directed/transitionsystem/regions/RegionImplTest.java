/*
 * Tests RegionImpl on a three-state cycle and on a transition system mined by TSMiner. After
 * initialize, a region sorts the transition identifiers into entering, exiting, internal and
 * external sets. The tests expect an identifier that falls into two of these sets to make the
 * region invalid, and an empty region to be invalid. The last test checks that the mined system
 * maps positions in a trace to its states and transitions.
 */
package org.ralvovik.models.graphbased.directed.transitionsystem.regions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.deckfour.xes.model.XTrace;
import org.junit.Test;
import org.ralvovik.models.graphbased.directed.transitionsystem.TransitionSystem;
import org.ralvovik.models.graphbased.directed.transitionsystem.TransitionSystemFactory;
import org.ralvovik.plugins.transitionsystem.Logs;
import org.ralvovik.plugins.transitionsystem.miner.TSMiner;
import org.ralvovik.plugins.transitionsystem.miner.TSMinerInput;
import org.ralvovik.plugins.transitionsystem.miner.TSMinerPayload;
import org.ralvovik.plugins.transitionsystem.miner.TSMinerTransitionSystem;

public class RegionImplTest {

	/** s0 -a-> s1 -b-> s2 -c-> s0 */
	private static TransitionSystem cycle(String closing) {
		// The closing parameter labels the s2 to s0 transition, so passing "a" makes two
		// transitions share one label.
		TransitionSystem ts = TransitionSystemFactory.newTransitionSystem("cycle");
		for (String s : new String[] { "s0", "s1", "s2" }) {
			ts.addState(s);
		}
		ts.addTransition("s0", "s1", "a");
		ts.addTransition("s1", "s2", "b");
		ts.addTransition("s2", "s0", closing);
		return ts;
	}

	@Test
	public void regionSortsTransitionsByHowTheyCrossIt() {
		TransitionSystem ts = cycle("c");
		RegionImpl region = new RegionImpl();
		region.add(ts.getNode("s1"));
		region.add(ts.getNode("s2"));
		// The sets are computed here, so every state must be added before this call.
		region.initialize(ts);

		// For region {s1, s2}: a goes from s0 into it, c leaves it from s2, b runs inside it, and
		// no transition lies wholly outside.
		assertEquals(Collections.singleton("a"), region.getEntering());
		assertEquals(Collections.singleton("c"), region.getExiting());
		assertEquals(Collections.singleton("b"), region.getInternal());
		assertTrue(region.getExternal().isEmpty());
		assertTrue(region.isValidRegion());
	}

	@Test
	public void identifierSharedByTwoSetsMakesRegionInvalid() {
		// With region {s1}, s0 -a-> s1 enters it while s2 -a-> s0 lies outside, so label a is both
		// entering and external.
		TransitionSystem ts = cycle("a");
		RegionImpl region = new RegionImpl();
		region.add(ts.getNode("s1"));
		region.initialize(ts);

		assertEquals(Collections.singleton("a"), region.getEntering());
		assertEquals(Collections.singleton("a"), region.getExternal());
		assertFalse(region.isDis_ent_ext());
		assertFalse(region.isValidRegion());
		// A region that was never given states or initialized is not valid either.
		assertFalse(new RegionImpl().isValidRegion());
	}

	@Test
	public void payloadSystemFindsStatesAndTransitionsOfSequencePositions() throws Exception {
		// One trace a, b, a, b; the miner names each state after the last event, so the system has
		// states a and b.
		TSMinerInput input = new TSMinerInput(Logs.log("l", "a, b, a, b"));
		TSMinerTransitionSystem ts = new TSMiner(null).mine(input, null).getTransitionSystem();
		XTrace trace = input.getLog().get(0);

		// The first event has no preceding state.
		assertNull(ts.getSourceState(trace, 0));
		assertSame(ts.getNode(new TSMinerPayload("a")), ts.getTargetState(trace, 0));
		// The source state of position 1 is the target state of position 0.
		assertSame(ts.getNode(new TSMinerPayload("a")), ts.getSourceState(trace, 1));
		// Position 2 is an a that follows b, so its transition runs from state b to state a with
		// identifier a.
		assertSame(ts.findTransition(new TSMinerPayload("b"), new TSMinerPayload("a"), "a"), ts.getTransition(trace, 2));
		assertEquals("a", ts.getTransition(trace, 2).getIdentifier());
		// Without a source state, position 0 has no transition.
		assertNull(ts.getTransition(trace, 0));
	}
}
