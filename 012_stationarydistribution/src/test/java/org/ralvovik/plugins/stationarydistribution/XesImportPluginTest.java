/*
 * Imports a small XES file and checks the log name, trace and event counts and each typed
 * attribute kind; a truncated file must give null and a result labelled as failed.
 */
package org.ralvovik.plugins.stationarydistribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.deckfour.xes.model.XAttributeBoolean;
import org.deckfour.xes.model.XAttributeContinuous;
import org.deckfour.xes.model.XAttributeDiscrete;
import org.deckfour.xes.model.XAttributeLiteral;
import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XAttributeTimestamp;
import org.deckfour.xes.model.XLog;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ralvovik.framework.plugin.DefaultPluginContext;

public class XesImportPluginTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A new context on each call, named Import Xes with one return label, so each test reads only
	 * its own results.
	 */
	private static DefaultPluginContext context() {
		return new DefaultPluginContext("Import Xes", new String[] { "Xes Log" }, false);
	}

	@Test
	public void importsTracesEventsAndTypedAttributes() throws Exception {
		File file = new File(getClass().getResource("/small.xes").toURI());
		XLog log = (XLog) new XesImportPlugin().importFile(context(), file);

		assertEquals("orders", ((XAttributeLiteral) log.getAttributes().get("concept:name")).getValue());
		assertEquals(2, log.size());
		assertEquals(2, log.get(0).size());
		assertEquals(1, log.get(1).size());
		assertEquals("case 2", ((XAttributeLiteral) log.get(1).getAttributes().get("concept:name")).getValue());
		XAttributeMap event = log.get(0).get(0).getAttributes();
		assertEquals("register", ((XAttributeLiteral) event.get("concept:name")).getValue());
		// Timestamps are compared in milliseconds since the epoch.
		assertEquals(1709280000000L, ((XAttributeTimestamp) event.get("time:timestamp")).getValueMillis());
		// Each attribute must keep its XES type: integer as discrete, float as continuous, boolean
		// as boolean.
		assertEquals(250L, ((XAttributeDiscrete) event.get("amount")).getValue());
		assertEquals(0.15, ((XAttributeContinuous) event.get("discount")).getValue(), 1e-12);
		assertTrue(((XAttributeBoolean) event.get("rush")).getValue());
	}

	@Test
	public void unreadableFileGivesNullLabelledImportFailed() throws Exception {
		File file = folder.newFile("broken.xes");
		// Unclosed tags, so the parser fails.
		Files.writeString(file.toPath(), "<log><trace>");
		DefaultPluginContext context = context();

		// Failure shows as a null result with the reason in the first result's label, not as an
		// exception.
		assertNull(new XesImportPlugin().importFile(context, file));
		assertTrue(context.getFutureResult(0).getLabel().startsWith("Import failed: "));
	}
}
