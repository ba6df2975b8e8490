/*
 * Checks the fit statistics of CalculatePPMStatistics. First the whole CSV for the example log is
 * compared, then progress slots, distances and overlaps are checked on small built traces. fit()
 * calls the private calculateFitStatistics on a fresh plug-in and reads the named per-case map for
 * case "1", the id given to every built trace.
 */
package org.ralvovik.plugins.ppm.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.HeadlessException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.deckfour.xes.model.XTrace;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.plugins.ppm.Sessions;

public class PPMStatisticsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void locale() {
		// The expected rows below still use decimal commas while the default locale is US.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void fitStatisticsJobWritesOneRowPerSession() throws Exception {
		CalculatePPMStatistics plugin = new CalculatePPMStatistics();
		try {
			plugin.calculate(new DefaultPluginContext(), Sessions.load());
		} catch (HeadlessException saveDialog) {
			// Everything is computed; the CSV is written below as after the file choice.
		}
		List<String> csv = Sessions.csv(plugin, folder.newFile(), "FitStatistics");
		// The whole file is compared, including the trailing ";" on each line and the heading
		// spellings.
		assertEquals(Arrays.asList(
				"CaseNum;Task;avg_progress;stddev_progress;avg_distance;max_distance;avg_overlap;max_overlap;num_pauses;num_deletes;num_moves;num_reconnects;num_alterations;diffference;",
				"71;Pre-Flight;8,33333;2,86744;1,86364;4;2,61933;3,99722;4;1;5;0;6;2;",
				"72;Mortgage;10;0;0,88889;2;2,77315;3,99722;3;2;2;0;4;0;"), csv);
	}

	private static double fit(String map, XTrace trace) throws Exception {
		CalculatePPMStatistics plugin = new CalculatePPMStatistics();
		Sessions.call(plugin, "calculateFitStatistics", trace);
		// DoubleHashMap is keyed by case id, and Sessions.trace("1", ...) names every trace "1".
		return ((DoubleHashMap) Sessions.field(plugin, map)).get("1");
	}

	@Test
	public void progressPutsTheLastOperationInItsOwnThreeMinuteSlot() throws Exception {
		// Slots [0,3), [3,6), [6,9) minutes hold 2, 1 and 1 operations.
		XTrace spread = Sessions.trace("1", "0:00 CREATE_ACTIVITY a 0 0", "1:00 CREATE_ACTIVITY b 9 0", "4:00 CREATE_EDGE e a>b", "7:00 MOVE_ACTIVITY a 0 5");
		// Slot counts 2, 1 and 1 give a mean of 4/3. The squared deviations (2/3)^2, (1/3)^2 and
		// (1/3)^2 sum to 6/9, and dividing by 3 slots gives 2/9, the population variance.
		assertEquals(4 / 3.0, fit("avg_progress", spread), 1e-9);
		assertEquals(Math.sqrt(2 / 9.0), fit("stddev_progress", spread), 1e-9);
		// A session shorter than one slot that ends with an operation has one slot.
		XTrace shortSession = Sessions.trace("1", "0:00 CREATE_ACTIVITY a 0 0", "0:20 CREATE_ACTIVITY b 9 0", "0:40 CREATE_EDGE e a>b");
		// Three operations within 40 seconds fill a single slot, so the average is 3.
		assertEquals(3, fit("avg_progress", shortSession), 1e-9);
		XTrace sameInstant = Sessions.trace("1", "0:00 CREATE_ACTIVITY a 0 0", "0:00 CREATE_ACTIVITY b 9 0");
		// Two operations at the same instant still make one slot holding 2.
		assertEquals(2, fit("avg_progress", sameInstant), 1e-9);
	}

	@Test
	public void aSessionWithASingleOperationHasNoDistanceOrOverlap() throws Exception {
		XTrace single = Sessions.trace("1", "0:00 CREATE_ACTIVITY a 0 0");
		// With no pair of consecutive operations there is nothing to average, and both maxima are
		// NaN.
		assertTrue(Double.isNaN(fit("max_distance", single)));
		assertTrue(Double.isNaN(fit("max_overlap", single)));
	}

	@Test
	public void distancesIncludeTheLastPairOfOperations() throws Exception {
		// Hops between consecutive elements: 2, 1, 3, 1, 3, 4.
		XTrace trace = Sessions.trace("1", "0:00 CREATE_ACTIVITY a 0 0", "0:10 CREATE_ACTIVITY b 100 0", "0:20 CREATE_EDGE e1 a>b",
				"0:30 CREATE_ACTIVITY c 200 0", "0:40 CREATE_EDGE e2 b>c", "0:50 MOVE_ACTIVITY a 0 10", "1:00 MOVE_ACTIVITY c 200 10");
		// Seven operations make six consecutive pairs; the hop counts sum to 14 and the largest is
		// 4, which is the last pair a to c.
		assertEquals(14 / 6.0, fit("avg_distance", trace), 1e-9);
		assertEquals(4, fit("max_distance", trace), 1e-9);
	}
}
