package org.ralvovik.plugins.evaluation;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.ralvovik.plugins.Examples.context;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ralvovik.plugins.Examples;

public class MergingEvaluationPluginTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void evaluatesTheChangeProcessOnTheDataFolderOfTheSetting() throws Exception {
		File data = folder.newFolder("Data");
		for (File file : Examples.file("merging-evaluation/CHG/Data").listFiles()) {
			Files.copy(file.toPath(), new File(data, file.getName()).toPath());
		}
		File results = new File(folder.getRoot(), "Results/Merging");
		System.setProperty("mergingEvaluation.chgDataRoot", data.getPath());
		try {
			// without the results folder nothing is written, and the run still ends
			assertEquals("Results saved", MergingEvaluationPlugin.evaluateChangeMerging(context()));
			assertFalse(new File(results, "statistics.csv").exists());

			results.mkdirs();
			assertEquals("Results saved", MergingEvaluationPlugin.evaluateChangeMerging(context()));
		} finally {
			System.clearProperty("mergingEvaluation.chgDataRoot");
		}
		List<String> lines = Files.readAllLines(new File(results, "statistics.csv").toPath());
		// the gold standard is the merge with the mapping file's instance borders; only the three
		// extracted cases are evaluated, not CHX00001
		assertEquals(asList("3", "2", "1", "1"), MergeActivitiesPreferenceEvaluationPluginTest.column(lines, "CorrectTraces"));
		assertEquals(9, new File(results, "logrelations").list().length - 3);
	}
}
