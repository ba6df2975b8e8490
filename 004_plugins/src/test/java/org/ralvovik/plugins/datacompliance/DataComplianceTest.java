/*
 * Checks the data-compliance output for the Loans data alignments: the CSV export plugin's row and
 * column layout, and the two table visualizers. The activities view looks up a connection between
 * net, log and result in the context; without one it returns null and logs a message.
 */
package org.ralvovik.plugins.datacompliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.models.connections.petrinets.PNRepResultAllRequiredParamConnection;
import org.ralvovik.models.graphbased.directed.petrinet.impl.PetrinetFactory;
import org.ralvovik.plugins.complianceframework.example.Loans;
import org.ralvovik.plugins.complianceframework.model.DashboardResultReplay;
import org.ralvovik.plugins.datacompliance.visualization.DataComplianceActivitiesResultVis;
import org.ralvovik.plugins.datacompliance.visualization.DataComplianceAttributesResultVis;
import org.ralvovik.plugins.petrinet.replayresult.PNRepResult;

public class DataComplianceTest {

	private final Loans loans = new Loans();

	@Test
	public void exportWritesOneRowOfTwentyColumnsPerMove() throws Exception {
		// The temporary file is deleted in finally even when an assertion fails.
		File file = File.createTempFile("replay", ".csv");
		try {
			new DashboardResultReplayExportPlugin().export(new DefaultPluginContext(), new DashboardResultReplay(loans.data), file);
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			// 16 cases of 5 moves, 3 with an extra log move
			assertEquals(1 + 83, lines.size());
			assertEquals("TRACE:concept:name,EVT:ruleMeasure", lines.get(0).substring(0, 34));
			for (String line : lines) {
				// split with limit -1 keeps trailing empty fields, so rows ending in empty columns
				// still count 20.
				assertEquals(line, 20, line.split(",", -1).length);
			}
			// Index 1 + 5 × 8 + 3 = 44 skips the header and the eight 5-move cases before case 9,
			// landing on its fourth move, Approve.
			assertEquals("Case 9,,,,,Approve rule,,,,data,,amount;risk,,,Case 9,Case 9-4,,{amount=1300.0;risk=high},true,",
					lines.get(1 + 5 * 8 + 3));
		} finally {
			file.delete();
		}
	}

	@Test
	public void projectionToTheLogNeedsTheConnectedNetAndLog() {
		// This context records log lines, which is where the missing-net message ends up.
		DefaultPluginContext context = new DefaultPluginContext("Project Data Compliance to Log", new String[0], false);
		assertNull(new DataComplianceActivitiesResultVis().visualize(context, new PNRepResult(loans.data)));
		assertEquals(Arrays.asList("No net can be found for this log replay result"), context.getLogLines());

		PNRepResult result = new PNRepResult(loans.data);
		// Registers the connection that the visualizer looks up for this result.
		context.addConnection(new PNRepResultAllRequiredParamConnection(PetrinetFactory.newPetrinet("Loans"), loans.log, result));
		JTable moves = Loans.find(new DataComplianceActivitiesResultVis().visualize(context, result), JTable.class);
		// Case 1: Register, Split, skipped Check, Approve, Pay; Approve is the second event
		int approve = 0;
		// Finds the first row whose column 2 is Approve.
		while (!moves.getValueAt(approve, 2).equals("Approve")) {
			approve++;
		}
		// Column 6 shows the log event's attributes, starting with its name and timestamp.
		assertTrue(moves.getValueAt(approve, 6).toString(),
				moves.getValueAt(approve, 6).toString().startsWith("concept:name=Approve, time:timestamp="));

		JTable attributes = Loans.find(new DataComplianceAttributesResultVis().visualize(context,
				new DashboardResultReplay(loans.data)), JTable.class);
		// Six columns; the first row is Register's amount, with 100.0 in both of the last two
		// columns.
		assertEquals(6, attributes.getColumnCount());
		assertEquals(Arrays.asList(1, "LMGOOD", "Register", "amount", 100.0, 100.0).toString(),
				Arrays.asList(attributes.getValueAt(0, 0), attributes.getValueAt(0, 1), attributes.getValueAt(0, 2),
						attributes.getValueAt(0, 3), attributes.getValueAt(0, 4), attributes.getValueAt(0, 5)).toString());
	}
}
