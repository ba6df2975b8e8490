/*
 * Runs CalculateCheetahStatistics on the example log and on small built traces, and checks
 * BlockAnalyser and FlowNetwork directly. calculate() computes everything and then opens a save
 * dialog, which throws HeadlessException when there is no display. The tests therefore catch that
 * exception and write the CSV through Sessions.csv. The default locale is fixed once for the class
 * so that numbers such as 1.8 and 15.38% come out the same on every machine.
 */
package org.ralvovik.plugins.ppm.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.HeadlessException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.plugins.ppm.Sessions;

public class CheetahStatisticsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void locale() {
		// Number formatting in the expected cells depends on the default locale.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void cheetahStatisticsJobWrites190AlignedColumns() throws Exception {
		CalculateCheetahStatistics plugin = new CalculateCheetahStatistics();
		try {
			// Without a display the save dialog throws HeadlessException after every statistic has
			// been computed.
			plugin.calculate(new DefaultPluginContext(), Sessions.load());
		} catch (HeadlessException saveDialog) {
			// Everything is computed; the CSV is written below as after the file choice.
		}
		// The order of the sections fixes the order of the columns; nineteen sections follow
		// CaseNum and Task.
		List<String> csv = Sessions.csv(plugin, folder.newFile(), "NumEvents", "NumCreateEvents", "NumMoveEvents", "NumDeleteEvents",
				"NumEndPosition", "NumConsecutiveEvents", "Time", "Intermediate", "Block", "PercEvents", "PercCreateEvents", "PercMoveEvents",
				"PercDeleteEvents", "PercEndPosition", "PercConsecutiveEvents", "PercTime", "PercIntermediate", "PercBlock", "Demographic");
		// The heading line plus one line per case; the example log holds two cases.
		assertEquals(3, csv.size());
		// A limit of -1 keeps the trailing empty string that follows the final ";", so 190 columns
		// split into 191 pieces.
		List<String> head = Arrays.asList(csv.get(0).split(";", -1));
		String[] row = csv.get(1).split(";", -1);
		assertEquals(191, head.size());
		assertEquals(191, row.length);
		assertEquals(191, csv.get(2).split(";", -1).length);
		String[][] expected = { { "CaseNum", "71" }, { "Task", "Pre-Flight" }, { "NumEvent", "26" }, { "NumCreateEdge", "7" },
				{ "AvgConsecutiveCreate", "1.8" }, { "MaxConsecutiveCreate", "3" }, { "AvgConsecutiveMove", "1" }, { "TotTime", "490" },
				{ "NumBlockAsAWhole", "1" }, { "PercNumGap>30s", "15.38%" }, { "duration", "490" }, { "mental_effort1", "Rather High" },
				{ "expert", "somewhat agree" }, { "wf_config_id", "7" } };
		for (String[] cell : expected) {
			// Cells are found by their heading name, so the test does not depend on column
			// positions, and the column name serves as the failure message.
			assertEquals(cell[0], cell[1], row[head.indexOf(cell[0])]);
		}

		// without its delete, session 71 has no share of deletes
		XLog log = Sessions.load();
		// Drops every event of session 71 whose name starts with DELETE, so the delete-related
		// shares must fall to zero.
		log.get(0).removeIf(event -> XConceptExtension.instance().extractName(event).startsWith("DELETE"));
		plugin = new CalculateCheetahStatistics();
		try {
			plugin.calculate(new DefaultPluginContext(), log);
		} catch (HeadlessException saveDialog) {
		}
		csv = Sessions.csv(plugin, folder.newFile(), "PercConsecutiveEvents");
		head = Arrays.asList(csv.get(0).split(";", -1));
		// A zero share is written as "0%", not as an empty cell or NaN.
		assertEquals("0%", csv.get(1).split(";", -1)[head.indexOf("PercAvgConsecutiveDeleteIRTDelete")]);
	}

	@Test
	public void consecutiveRunsOfCreatesMovesAndDeletesAreCounted() throws Exception {
		XTrace trace = Sessions.trace("1", "0:00 CREATE_ACTIVITY a 0 0", "0:01 CREATE_ACTIVITY b 0 0", "0:02 CREATE_EDGE e a>b",
				"0:03 MOVE_ACTIVITY a 1 1", "0:04 MOVE_EDGE_BENDPOINT e", "0:05 CREATE_ACTIVITY c 0 0", "0:06 DELETE_ACTIVITY c",
				"0:07 DELETE_EDGE e", "0:08 NAME_ACTIVITY a", "0:09 MOVE_ACTIVITY b 2 2", "0:10 MOVE_ACTIVITY a 3 3");
		CalculateCheetahStatistics plugin = new CalculateCheetahStatistics();
		// Creates come in runs a, b, e and then c alone, so the expected maximum is 3 - 1 = 2. The
		// expected average of 2.0 equals the count of the three-create run on its own. The deletes
		// of c and e form one run of two, which gives the maximum of 1.
		Sessions.call(plugin, "calculateConsecutiveStatistics", trace);
		// A run of n equal operations counts n-1, a run still open at the end too.
		assertEquals(2.0, ((DoubleHashMap) Sessions.field(plugin, "avg_num_consecutive_create")).get("1"), 0);
		assertEquals(2, ((CountHashMap) Sessions.field(plugin, "max_num_consecutive_create")).get("1"));
		assertEquals(1.0, ((DoubleHashMap) Sessions.field(plugin, "avg_num_consecutive_move")).get("1"), 0);
		assertEquals(1, ((CountHashMap) Sessions.field(plugin, "max_num_consecutive_delete")).get("1"));
	}

	@Test
	public void blocksCreatedAsAWholeOrInPieces() {
		// Two split/join blocks: x1..y1 with nodes created in one go, x2..y2 while x3..y3 is built.
		XTrace trace = Sessions.trace("1", "0:00 CREATE_XOR x1 0 0", "0:01 CREATE_ACTIVITY p 0 0", "0:02 CREATE_ACTIVITY q 0 0", "0:03 CREATE_XOR y1 0 0",
				"0:04 CREATE_AND x2 0 0", "0:05 CREATE_AND x3 0 0", "0:06 CREATE_ACTIVITY r 0 0", "0:07 CREATE_ACTIVITY s 0 0",
				"0:08 CREATE_ACTIVITY t 0 0", "0:09 CREATE_ACTIVITY u 0 0", "0:10 CREATE_AND y2 0 0", "0:11 CREATE_AND y3 0 0",
				"0:12 CREATE_EDGE e1 x1>p", "0:13 CREATE_EDGE e2 x1>q", "0:14 CREATE_EDGE e3 p>y1", "0:15 CREATE_EDGE e4 q>y1",
				"0:16 CREATE_EDGE e5 x2>r", "0:17 CREATE_EDGE e6 x2>s", "0:18 CREATE_EDGE e7 r>y2", "0:19 CREATE_EDGE e8 s>y2",
				"0:20 CREATE_EDGE e9 x3>t", "0:21 CREATE_EDGE e10 x3>u", "0:22 CREATE_EDGE e11 t>y3", "0:23 CREATE_EDGE e12 u>y3",
				// An edge drawn again under a new id and deleted again is not stored twice.
				"0:24 DELETE_EDGE e1", "0:25 CREATE_EDGE e13 x1>p", "0:26 DELETE_EDGE e13");
		// x1, p, q and y1 are created back to back, which makes one block created as a whole. The
		// creations of x2..y2 and x3..y3 interleave, which makes two blocks built in pieces that
		// are open at the same time.
		BlockAnalyser analyser = new BlockAnalyser(trace);
		assertEquals(1, analyser.getNumBlockAsAWhole());
		assertEquals(2, analyser.getNumBlocksInPieces());
		assertEquals(2, analyser.getMaxSimulBlock());
	}

	@Test
	public void splitGatewayMatchesItsJoin() throws Exception {
		XLog log = Sessions.load();
		// The network is built from the first example session; g1 is the split whose only matching
		// join is g2.
		FlowNetwork net = new FlowNetwork(log.get(0));
		assertEquals(Arrays.asList("g2"), Arrays.asList(net.findMatchingGateways("g1").keySet().toArray()));
		List<String> block = net.findMatchingBlock("g1", "g2");
		assertEquals("g2", block.get(block.size() - 1));
		// The block runs from the split to the join, ends with g2, and holds both the nodes and
		// the edges between them.
		assertTrue(block.containsAll(Arrays.asList("a2", "a3", "e5")));
	}
}
