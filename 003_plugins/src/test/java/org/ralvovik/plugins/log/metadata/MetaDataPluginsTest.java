/*
 * Tests the metadata plugins. They read a CSV keyed by case id, attach its values to the traces or
 * events of a log, and split a log by one metadata value. The read helper parses an in-memory CSV
 * through the static import method.
 */
package org.ralvovik.plugins.log.metadata;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.ralvovik.plugins.Examples.context;
import static org.ralvovik.plugins.Examples.log;
import static org.ralvovik.plugins.Examples.metaData;
import static org.ralvovik.plugins.Examples.trace;
import static org.ralvovik.plugins.Examples.traceNames;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;

import org.deckfour.xes.model.XLog;
import org.junit.Test;
import org.ralvovik.contexts.uitopia.UIPluginContext;

public class MetaDataPluginsTest {

	private static MetaData read(String csv) throws Exception {
		// The length passed is the character count, which equals the byte count only for ASCII
		// text such as these inputs.
		return CSVMetaDataImportPlugin.importMetaDataCSV(context(), new ByteArrayInputStream(csv.getBytes("UTF-8")), "test.csv", csv.length());
	}

	@Test
	public void importsTheCsvByCaseId() throws Exception {
		MetaData metaData = metaData();
		assertEquals(asList("region", "priority"), metaData.getMetaDataNames());
		assertEquals("south", metaData.getMetaDataAttributeValue("c2", "region"));
		// A case that is missing from the metadata yields this placeholder text rather than null.
		assertEquals("Attribut nicht gefunden", metaData.getMetaDataAttributeValue("c3", "region"));

		// A comma separator is accepted as well as a semicolon, quotes around values are removed,
		// and an empty field reads as the ##empty## marker.
		MetaData commas = read("case,region\nc1,\"north\"\nc2,\n");
		assertEquals("north", commas.getMetaDataAttributeValue("c1", "region"));
		assertEquals("##empty##", commas.getMetaDataAttributeValue("c2", "region"));
		// a header in quotes names its attributes without them
		assertEquals("north", read("\"case\";\"region\"\n\"c1\";\"north\"\n").getMetaDataAttributeValue("c1", "region"));
		// the variant for a UI context reads the file the same way
		byte[] csv = "case;region\nc1;west\n".getBytes("UTF-8");
		assertEquals("west", new CSVMetaDataImportPlugin().importFromStream((UIPluginContext) context(), new ByteArrayInputStream(csv), "ui.csv", csv.length)
				.getMetaDataAttributeValue("c1", "region"));
	}

	@Test
	public void rejectsAHeaderWithoutSeparator() throws Exception {
		// A header without a separator and an empty input are both expected to throw.
		for (String csv : new String[] { "case\nc1\n", "" }) {
			try {
				read(csv);
				fail(csv);
			} catch (Exception e) {
				// expected
			}
		}
	}

	@Test
	public void addsMetaDataAndDropsCasesWithout() throws Exception {
		XLog log = log("orders.xes");
		// With false the values go on the traces only, as the c4 checks show. With true they also
		// go on each event, as c2 shows. Cases absent from the metadata, such as c3, are dropped.
		XLog traceLevel = AddMetaDataPlugin.addMetaData(context(), log, metaData(), false);
		XLog eventLevel = AddMetaDataPlugin.addMetaData(context(), log, metaData(), true);

		assertEquals(asList("c1", "c2", "c4"), traceNames(traceLevel));
		assertEquals("low", trace(traceLevel, "c4").getAttributes().get("priority").toString());
		assertNull(trace(traceLevel, "c4").get(0).getAttributes().get("priority"));
		assertEquals("south", trace(eventLevel, "c2").get(3).getAttributes().get("region").toString());
		// The input log still has its 4 traces, so the plugin does not change the log it is given.
		assertEquals(4, log.size());
	}

	@Test
	public void splitsTheLogByAMetaDataValue() throws Exception {
		// the variants ask for the attribute in a dialog and then go on here
		Method split = SplitLogByTraceAttribute.class.getDeclaredMethod("splitLogByTraceAttribute", UIPluginContext.class,
				XLog.class, String.class, MetaData.class);
		// The split method is private, so it is reached by reflection. invoke takes null as target
		// because the method is static.
		split.setAccessible(true);
		SplitLogs logs = (SplitLogs) split.invoke(null, context(), log("orders.xes"), "region", metaData());

		assertEquals(asList("c1", "c4"), traceNames(logs.get("north")));
		// Cases without a value go to a log keyed by the not-found placeholder. Each part log is
		// named region='value' - followed by the source log name.
		assertEquals(asList("c3"), traceNames(logs.get("Attribut nicht gefunden")));
		assertEquals("region='south' - orders", logs.get("south").getAttributes().get("concept:name").toString());
	}
}
