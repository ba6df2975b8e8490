/*
 * Test helpers for the example files. They locate the files relative to the basedir system
 * property and read them through the same XES parser and import plugins the host uses. They also
 * read trace and event names back out of logs. Each context() call builds a new
 * DefaultPluginContext.
 */
package org.ralvovik.plugins;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.in.XesXmlParser;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.plugins.log.XLogHelper;
import org.ralvovik.plugins.log.abstraction.mapping.EventsToActivitiesMapping;
import org.ralvovik.plugins.log.importing.EventMappingXMLImportPlugin;
import org.ralvovik.plugins.log.metadata.CSVMetaDataImportPlugin;
import org.ralvovik.plugins.log.metadata.MetaData;

/** The example inputs of the module (003_plugins/example), read as the host reads them. */
public class Examples {

	public static File file(String name) {
		// When basedir is not set, paths resolve against the working directory.
		return new File(System.getProperty("basedir", "."), "example/" + name);
	}

	public static DefaultPluginContext context() {
		return new DefaultPluginContext();
	}

	public static XLog log(String name) throws Exception {
		// A parsed file can hold several logs; only the first is returned.
		return new XesXmlParser().parse(file(name)).get(0);
	}

	public static EventsToActivitiesMapping mapping(String name) throws Exception {
		return (EventsToActivitiesMapping) new EventMappingXMLImportPlugin().importFile(context(), file(name));
	}

	public static MetaData metaData() throws Exception {
		return (MetaData) new CSVMetaDataImportPlugin().importFile(context(), file("orders-meta.csv"));
	}

	public static XTrace trace(XLog log, String name) {
		// The lookup goes through XLogHelper; names() iterates directly over the trace this
		// returns.
		return XLogHelper.findTraceByName(log, name);
	}

	/** The event names of the named trace. */
	public static List<String> names(XLog log, String trace) {
		List<String> names = new ArrayList<String>();
		for (XEvent event : trace(log, trace)) {
			names.add(XConceptExtension.instance().extractName(event));
		}
		return names;
	}

	public static List<String> traceNames(XLog log) {
		List<String> names = new ArrayList<String>();
		// Names come back in the log's trace order, which is the order the extraction tests
		// compare against.
		for (XTrace trace : log) {
			names.add(XConceptExtension.instance().extractName(trace));
		}
		return names;
	}
}
