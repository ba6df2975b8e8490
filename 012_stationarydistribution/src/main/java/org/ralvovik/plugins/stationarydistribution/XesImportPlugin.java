/*
 * Reads an event log from a XES XML stream and returns the first log the parser produces. If
 * parsing fails, it labels the future result and returns null.
 */
package org.ralvovik.plugins.stationarydistribution;

import java.io.InputStream;

import org.deckfour.xes.in.XesXmlParser;
import org.deckfour.xes.model.XLog;
import org.ralvovik.contexts.uitopia.annotations.UIImportPlugin;
import org.ralvovik.framework.abstractplugins.AbstractImportPlugin;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;

@Plugin(name = "Import Xes", parameterLabels = { "Filename" }, returnLabels = { "Xes Log" }, returnTypes = { XLog.class }, userAccessible = true)
@UIImportPlugin(description = "Import xes", extensions = { ".xes", "xes" })
public class XesImportPlugin extends AbstractImportPlugin {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.ralvovik.framework.abstractplugins.AbstractImportPlugin#importFromStream(org.ralvovik.framework.
	 * plugin.PluginContext, java.io.InputStream, java.lang.String, long)
	 */
	@Override
	protected XLog importFromStream(PluginContext context, InputStream input, String filename, long fileSizeInByes) {
		try {
			XesXmlParser parser = new XesXmlParser();
			// Only the first parsed log is kept; an empty result list makes get(0) throw, which
			// the catch below treats as a failed import.
			return parser.parse(input).get(0);
		} catch (Exception e) {
			// Any exception is reported through the result label, with its cause, and a null
			// return.
			context.getFutureResult(0).setLabel("Import failed: " + e);
		}
		// Reached only after the catch has set the failure label, so callers receive null instead
		// of an exception.
		return null;
	}
}
