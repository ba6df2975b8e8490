/*
 * Tests LogStatisticsPlugin on the example log after event mapping, where the source attribute
 * records each event's name before mapping.
 */
package org.ralvovik.plugins.log.statistics;

import static org.junit.Assert.assertEquals;
import static org.ralvovik.plugins.Examples.context;
import static org.ralvovik.plugins.Examples.log;
import static org.ralvovik.plugins.Examples.mapping;

import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.junit.Test;
import org.ralvovik.plugins.log.abstraction.mapping.EventMappingPlugin;

public class LogStatisticsPluginTest {

	@Test
	public void countsVariantsClassesAndDistancesOfAMappedLog() throws Exception {
		XLog mapped = EventMappingPlugin.eventMappingString(context(), log("orders.xes"), mapping("mapping.xml"));
		// The flag set to true skips repeats of an event class that stem from the same source
		// event when distances are measured, as the second test shows.
		LogStatistics statistics = LogStatisticsPlugin.getLogStatistics(mapped, true);

		assertEquals(2, statistics.getNumOfVariants());
		assertEquals(14, statistics.getNumOfEvents());
		assertEquals(6, statistics.getNumOfEventClasses());
		// sources are the names before mapping; unmapped events are their own source
		assertEquals(5, statistics.getSourceEvents().size());
		// c2: "Receive Order" at positions 0 and 3, from different source events
		assertEquals(3, statistics.getMaxDistBetweenEventClasses());
	}

	@Test
	public void repeatsOfTheSameSourceEventAreNotMeasuredOnRequest() throws Exception {
		XLog mapped = EventMappingPlugin.eventMappingString(context(), log("orders.xes"), mapping("mapping.xml"));
		XTrace c2 = mapped.get(1);
		// The source of this event now also lists receive order, so the two Receive Order events
		// of c2 share a source. With true their distance of 3 is skipped, and the largest distance
		// left is 1.
		c2.get(3).getAttributes().put("source", new XAttributeLiteralImpl("source", "x;receive order"));

		assertEquals(3, LogStatisticsPlugin.getLogStatistics(mapped, false).getMaxDistBetweenEventClasses());
		assertEquals(1, LogStatisticsPlugin.getLogStatistics(mapped, true).getMaxDistBetweenEventClasses());
	}
}
