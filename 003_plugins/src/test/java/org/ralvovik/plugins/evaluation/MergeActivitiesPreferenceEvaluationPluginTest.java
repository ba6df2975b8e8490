package org.ralvovik.plugins.evaluation;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.ralvovik.plugins.Examples.context;
import static org.ralvovik.plugins.Examples.log;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.deckfour.xes.model.XLog;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ralvovik.models.graphbased.directed.petrinet.Petrinet;
import org.ralvovik.plugins.Examples;
import org.ralvovik.plugins.pnml.importing.PnmlFileImportPlugin;

public class MergeActivitiesPreferenceEvaluationPluginTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesTheStatisticsOfEachConfiguration() throws Exception {
		Object[] imported = (Object[]) new PnmlFileImportPlugin().importFile(context(), Examples.file("orders.pnml"));
		File dir = folder.newFolder();
		// no marking: the net's source place gets the token
		XLog result = MergeActivitiesPreferenceEvaluationPlugin.mergeActivities(context(), log("merge.xes"),
				log("merge-gold.xes"), (Petrinet) imported[0], null, null, dir.getPath());

		assertEquals("merge - merged no-instanceborder opt=no", result.getAttributes().get("concept:name").toString());
		List<String> lines = Files.readAllLines(new File(dir, "statistics.csv").toPath());
		// rows: GoldStandard, max-dist=1, max-dist=2, no instance border; without a border definition
		// the gold-standard configuration uses the log's concept:instance
		assertEquals(asList("2", "1", "1", "1"), column(lines, "CorrectTraces"));
		// max-dist=1 splits the shipment of m2, whose order then differs from the net's
		assertEquals(asList("0,9", "0,8", "1,0", "1,0"), column(lines, "Avg#Model-RelOverall"));
		// one line per case, in the conformance library's (unordered) task order
		assertEquals(new HashSet<String>(asList("m1;3", "m2;3")),
				new HashSet<String>(Files.readAllLines(new File(dir, "logrelations/ReverseOrder.txt").toPath())));
		assertTrue(new File(dir, "PerformaceStatistics.xls").length() > 0);

		File plain = folder.newFolder();
		MergeActivitiesPreferenceEvaluationPlugin.mergeActivities(context(), log("merge.xes"), null, null, null, null, plain.getPath());
		lines = Files.readAllLines(new File(plain, "statistics.csv").toPath());
		assertEquals(14, lines.get(0).split(";").length);
		assertFalse(new File(plain, "logrelations").exists());
	}

	@Test
	public void returnsNoLogWhenTheStatisticsCannotBeWritten() throws Exception {
		assertNull(MergeActivitiesPreferenceEvaluationPlugin.mergeActivities(context(), log("merge.xes"), null, null, null,
				null, new File(folder.getRoot(), "missing").getPath()));
	}

	// The values of the named statistics.csv column, shortened to three characters.
	static List<String> column(List<String> lines, String name) {
		int index = asList(lines.get(0).split(";")).indexOf(name);
		List<String> values = new ArrayList<String>();
		for (String line : lines.subList(1, lines.size())) {
			String value = line.split(";")[index];
			values.add(value.substring(0, Math.min(3, value.length())));
		}
		return values;
	}
}
