/*
 * Tests how MergeActivitiesPlugin merges the events of trace m2 in merge.xes into activity
 * instances. It covers the default merge, marked clusters, kept start events, and how each
 * instance-border setting of Preferences splits instances. The border cases run a simulated merge
 * and compare the instance attribute written on each event of m2.
 */
package org.ralvovik.plugins.log.abstraction.activitycluster;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.ralvovik.plugins.Examples.context;
import static org.ralvovik.plugins.Examples.log;
import static org.ralvovik.plugins.Examples.names;
import static org.ralvovik.plugins.Examples.trace;

import java.util.ArrayList;
import java.util.List;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.junit.Test;
import org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders.MaxClusterSizeInstanceBorder;

public class MergeActivitiesPluginTest {

	@Test
	public void mergesTheEventsOfEachActivityInstance() throws Exception {
		XLog log = log("merge.xes");
		// headless, the dialog is answered with its defaults: no marked clusters, no borders
		XLog merged = MergeActivitiesPlugin.mergeActivities(context(), log);

		assertEquals("merge - merged", merged.getAttributes().get("concept:name").toString());
		// each instance sits where its last event was; both checks of m2 form one instance
		assertEquals(asList("Receive Order", "Check", "Ship"), names(merged, "m2"));
		// The merged Check event holds both checks' source values joined by a semicolon, and m2
		// shrinks from six events to three.
		XEvent check = trace(merged, "m2").get(1);
		assertEquals("check stock;check stock", check.getAttributes().get("source").toString());
		assertEquals("complete", check.getAttributes().get("lifecycle:transition").toString());
		assertEquals("Dora", check.getAttributes().get("org:resource").toString());
		// The input log itself is left unchanged by the merge.
		assertEquals(6, trace(log, "m2").size());
	}

	@Test
	public void marksAndStartEventsShapeTheMergedTrace() throws Exception {
		Preferences prefs = new Preferences();
		// With marked clusters the two checks stay separate events in the merged trace.
		prefs.setMarkedClusters(true);
		ClusterStatistics statistics = new ClusterStatistics();
		XLog merged = MergeActivitiesPlugin.mergeActivities(context(), log("merge.xes"), prefs, null, statistics);
		assertEquals(asList("Receive Order", "Check", "Check", "Ship"), names(merged, "m2"));
		assertEquals(7, statistics.getDataset().size());

		prefs = new Preferences();
		// With start events kept, each expected merged event takes the timestamp of the original
		// m2 event at the same position, so merged events stay in time order and Check and Ship
		// interleave.
		prefs.setKeepStartEvent(true);
		XLog log = log("merge.xes");
		merged = MergeActivitiesPlugin.mergeActivities(context(), log, prefs, null, new ClusterStatistics());
		// a start event with the time of the instance's first event, a complete one with that of its last
		List<String> events = new ArrayList<String>(), expected = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			XEvent event = trace(merged, "m2").get(i);
			events.add(event.getAttributes().get("lifecycle:transition") + " " + event.getAttributes().get("time:timestamp"));
			expected.add(asList("start", "complete", "start", "start", "complete", "complete").get(i) + " "
					+ trace(log, "m2").get(i).getAttributes().get("time:timestamp"));
		}
		assertEquals(expected, events);
		assertEquals(asList("Receive Order", "Receive Order", "Check", "Ship", "Check", "Ship"), names(merged, "m2"));
	}

	@Test
	public void bordersEndInstances() throws Exception {
		Preferences prefs = new Preferences();
		// By default the two checks share one instance, and so do the two ships; local instance
		// borders split off the second check.
		assertEquals("[R#0, R#0, C#2, S#3, C#2, S#3]", instances(prefs));
		prefs.setLocalInstancesBordersUsed(true);
		assertEquals("[R#0, R#0, C#2, S#3, C#4, S#3]", instances(prefs));

		prefs = new Preferences();
		prefs.setMergeEventsFromSameSource(false);
		// Turning off merging of same-source events also splits the checks.
		assertEquals("[R#0, R#0, C#2, S#3, C#4, S#3]", instances(prefs));
		// the second check has the same source but another resource
		prefs = new Preferences();
		prefs.setMergeEventsFromSameSourceAndResource(false);
		// The checks stay in one instance, because turning off merges of same source and same
		// resource does not apply to them.
		assertEquals("[R#0, R#0, C#2, S#3, C#2, S#3]", instances(prefs));
		prefs = new Preferences();
		prefs.setMergeEventsFromDifferentResources(false);
		// Forbidding merges across resources splits the checks.
		assertEquals("[R#0, R#0, C#2, S#3, C#4, S#3]", instances(prefs));

		prefs = new Preferences();
		prefs.setMaxMergeDistance(1);
		// A maximum merge distance of 1 splits both the checks and the ships.
		assertEquals("[R#0, R#0, C#2, S#3, C#4, S#5]", instances(prefs));
		// a changed setting replaces the border of the old value
		prefs = new Preferences();
		prefs.setMaxMergeDistance(1);
		prefs.setMaxMergeDistance(2);
		assertEquals("[R#0, R#0, C#2, S#3, C#2, S#3]", instances(prefs));
		prefs = new Preferences();
		prefs.setMaxClusterSize(1);
		// A maximum cluster size of -1, and switching same-source merging off and back on, give
		// the default instances again.
		prefs.setMaxClusterSize(-1);
		prefs.setMergeEventsFromSameSource(false);
		prefs.setMergeEventsFromSameSource(true);
		assertEquals("[R#0, R#0, C#2, S#3, C#2, S#3]", instances(prefs));

		// borders of one activity only
		prefs = new Preferences();
		MaxClusterSizeInstanceBorder size = new MaxClusterSizeInstanceBorder();
		size.setAttribute("MaxClusterSize", "1");
		// A size-1 border on Ship alone splits only the ships; the checks stay merged.
		prefs.getInstanceBorderDef().addInstanceBorderDefinition("Ship", size);
		assertEquals("[R#0, R#0, C#2, S#3, C#2, S#5]", instances(prefs));
	}

	// The "instance" of each event of m2 after a simulated merge, activities shortened to their initial.
	private static String instances(Preferences prefs) throws Exception {
		// The simulated merge keeps all six events of m2, so the instance labels line up with the
		// original positions.
		prefs.setSimulateMerge(true);
		XLog merged = MergeActivitiesPlugin.mergeActivities(context(), log("merge.xes"), prefs, prefs.getInstanceBorderDef(),
				new ClusterStatistics());
		List<String> instances = new ArrayList<String>();
		for (XEvent event : trace(merged, "m2")) {
			// The pattern keeps the first character and everything from the first digit after #,
			// so a value of the form Check#2 becomes C#2.
			instances.add(event.getAttributes().get("instance").toString().replaceAll("^(.)\\D*#", "$1#"));
		}
		return instances.toString();
	}
}
