/*
 * Feeds generated XES logs through TesseractPlugin.mine and checks the result. The checks cover
 * the drift messages in the visualizer's log area, the pair rows in its table, and the files
 * written under Desktop/experiment in a temporary home. Each test redirects user.home before
 * mining and restores it afterwards. The log helpers build traces and events keyed by
 * concept:name, with an optional time:timestamp.
 */
package org.ralvovik.stream.plugins.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import javax.swing.SwingUtilities;

import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.deckfour.xes.model.impl.XAttributeTimestampImpl;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.stream.plugins.TesseractPlugin;

public class TesseractPluginTest {

	private static final XFactory FACTORY = XFactoryRegistry.instance().currentDefault();

	@Rule
	public TemporaryFolder home = new TemporaryFolder();
	private String userHome;

	@Before
	public void redirectHome() {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getRoot().getPath());
	}

	@After
	public void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	@Test
	public void slowerStepsGiveDriftStartAndEndForEveryPair() throws Exception {
		// 1000 cases; from case 300 on, each step takes 5000 ms instead of 1000, so durations
		// rise.
		GUIStreamMinerVisualizer view = mine(log(1000, 300, 1000, 5000));
		String text = view.logArea.getText();
		for (String pair : new String[] { "(A,B)", "(A,C)", "(B,C)" }) {
			assertTrue(text, text.contains("Positive drift start for " + pair));
			assertTrue(text, text.contains("Positive drift over for " + pair));
		}
		// One row for each ordered pair that follows in a case: A->B, A->C and B->C.
		assertEquals(3, view.values.getRowCount());
		// The output lands in the temporary home because user.home was redirected in redirectHome.
		File experiment = new File(home.getRoot(), "Desktop/experiment");
		for (String name : new String[] { "cuckoo.txt", "processingTime.txt", "noiseslope.txt", "drifts.txt", "gantt.txt",
				"A+B-t.txt", "A+C-t.txt", "B+C-t.txt" }) {
			assertTrue(name, new File(experiment, name).length() > 0);
		}
	}

	@Test
	public void fasterStepsGiveNegativeDrift() throws Exception {
		// The reverse change: steps drop from 5000 to 1000 ms at case 300.
		String text = mine(log(1000, 300, 5000, 1000)).logArea.getText();
		assertTrue(text, text.contains("Negative drift start for (A,B)"));
		assertTrue(text, text.contains("Negative drift over for (A,B)"));
	}

	@Test
	public void steadyLogGivesNoDrift() throws Exception {
		GUIStreamMinerVisualizer view = mine(log(1000, 1000, 1000, 1000));
		// Durations stay at 1000 ms plus noise, so no drift text is written at all.
		assertEquals("", view.logArea.getText());
		assertEquals(3, view.values.getRowCount());
	}

	/**
	 * Case 1 lists its events out of time order and holds one without a time; case 2 runs inside case
	 * 1. A later case that reuses the id 1 must start afresh, as case 1 ended at its last timed event.
	 */
	@Test
	public void replaysInTimeOrderPerCaseAndEndsCasesAtTheirLastTimedEvent() throws Exception {
		// Case 1 holds B at 3000, A at 0 and an untimed X. Case 2 holds A at 1000 and B at 2000. A
		// second trace reuses id 1 for C at 4000.
		XLog log = FACTORY.createLog(FACTORY.createAttributeMap());
		XTrace first = trace(log, "1");
		first.add(FACTORY.createEvent(event("B", 3000L)));
		first.add(FACTORY.createEvent(event("A", 0L)));
		first.add(FACTORY.createEvent(event("X", null)));
		XTrace second = trace(log, "2");
		second.add(FACTORY.createEvent(event("A", 1000L)));
		second.add(FACTORY.createEvent(event("B", 2000L)));
		trace(log, "1").add(FACTORY.createEvent(event("C", 4000L)));

		GUIStreamMinerVisualizer view = mine(log);
		// Only A->B appears. Had case 1 still been open when C arrived, C would also pair with A
		// and B.
		assertEquals(1, view.values.getRowCount());
		assertEquals("A -> B", view.values.getValueAt(0, 0));
		// The pair's first sample (case 2, 1000 ms) only sets it up; the second is case 1's.
		List<String> samples = Files.readAllLines(new File(home.getRoot(), "Desktop/experiment/A+B-t.txt").toPath());
		assertEquals(1, samples.size());
		// Case 1's A at 0 and B at 3000 give the 3000 ms sample.
		assertTrue(samples.get(0), samples.get(0).startsWith("3000; 3000.0; "));
	}

	@Test
	public void manyActivityPairsKeepNoFileOpen() throws Exception {
		XLog log = FACTORY.createLog(FACTORY.createAttributeMap());
		XTrace trace = trace(log, "1");
		for (int a = 0; a < 40; a++) {
			trace.add(FACTORY.createEvent(event("A" + a, a * 1000L)));
		}
		// /proc/self/fd lists this process's open descriptors, so this counts them before mining;
		// the check only works on Linux.
		int open = new File("/proc/self/fd").list().length;
		// 40 activities in one case make 780 pairs
		assertEquals(780, mine(log).values.getRowCount());
		// With 780 pairs, staying under 40 extra descriptors shows the per-pair files are not all
		// held open.
		assertTrue(new File("/proc/self/fd").list().length < open + 40);
	}

	private static GUIStreamMinerVisualizer mine(XLog log) throws Exception {
		GUIStreamMinerVisualizer view = (GUIStreamMinerVisualizer) TesseractPlugin.mine(new DefaultPluginContext(), log);
		// The view applies its changes on the Swing thread.
		SwingUtilities.invokeAndWait(() -> {
		});
		return view;
	}

	/**
	 * Cases A -> B -> C, 20 s apart; each step takes the given ms plus up to 99 ms, after for the
	 * cases from changeAt on.
	 */
	private static XLog log(int cases, int changeAt, long before, long after) {
		XLog log = FACTORY.createLog(FACTORY.createAttributeMap());
		// A fixed seed makes the jitter, and so the drift output, the same on every run.
		Random random = new Random(7);
		for (int c = 0; c < cases; c++) {
			XTrace trace = trace(log, "case" + c);
			// Cases start 20 s apart. Two steps of at most 5099 ms each end well before the next
			// case begins.
			long time = c * 20000L;
			for (String activity : new String[] { "A", "B", "C" }) {
				trace.add(FACTORY.createEvent(event(activity, time)));
				// Steps before changeAt take before ms, later ones take after ms, plus 0-99 ms of
				// jitter.
				time += (c < changeAt ? before : after) + random.nextInt(100);
			}
		}
		return log;
	}

	private static XTrace trace(XLog log, String name) {
		XAttributeMap attributes = FACTORY.createAttributeMap();
		// The case id is read from this attribute of the trace.
		attributes.put("concept:name", new XAttributeLiteralImpl("concept:name", name));
		XTrace trace = FACTORY.createTrace(attributes);
		log.add(trace);
		return trace;
	}

	private static XAttributeMap event(String activity, Long time) {
		XAttributeMap attributes = FACTORY.createAttributeMap();
		attributes.put("concept:name", new XAttributeLiteralImpl("concept:name", activity));
		// A null time leaves the event without a timestamp, which the replay test needs.
		if (time != null) {
			attributes.put("time:timestamp", new XAttributeTimestampImpl("time:timestamp", time));
		}
		return attributes;
	}
}
