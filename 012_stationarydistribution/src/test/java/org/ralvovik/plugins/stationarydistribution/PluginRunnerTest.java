/*
 * Runs the host's PluginRunner as a user would: its --list output must name both plug-ins with
 * class and file types, and running Import Xes on small.xes must save a log that parses back here.
 */
package org.ralvovik.plugins.stationarydistribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.deckfour.xes.in.XesXmlParser;
import org.deckfour.xes.model.XLog;
import org.junit.Test;
import org.ralvovik.framework.boot.PluginRunner;

public class PluginRunnerTest {

	@Test
	public void listsBothPluginsAndRunsImportXesSavingTheLog() throws Exception {
		// System.out is swapped to capture the listing and restored in finally even if main
		// throws.
		PrintStream out = System.out;
		ByteArrayOutputStream listing = new ByteArrayOutputStream();
		System.setOut(new PrintStream(listing, true));
		try {
			PluginRunner.main(new String[] { "--list" });
		} finally {
			System.setOut(out);
		}
		assertTrue(listing.toString(), listing.toString().contains("Import Xes   [" + XesImportPlugin.class.getName() + "]   import [.xes, xes]"));
		assertTrue(listing.toString().contains("Probabilistic Transition System to Stationary Distribution   ["
				+ StationaryDistributionExportPlugin.class.getName() + "]   export .txt"));

		// The run saves its result as Xes_Log.xes in the working directory; finally deletes it.
		File saved = new File("Xes_Log.xes");
		try {
			assertEquals(0, PluginRunner.run(false, null, "Import Xes", new File(getClass().getResource("/small.xes").toURI())));
			XLog log = new XesXmlParser().parse(saved).get(0);
			assertEquals(2, log.size());
			assertEquals(3, log.get(0).size() + log.get(1).size());
		} finally {
			saved.delete();
		}
	}
}
