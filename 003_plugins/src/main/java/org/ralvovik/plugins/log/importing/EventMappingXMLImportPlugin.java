/*
 * Imports an event mapping XML file as an EventsToActivitiesMapping, running EventMappingXMLParser
 * on the stream and naming the result after the file.
 */
package org.ralvovik.plugins.log.importing;

import java.io.InputStream;

import org.ralvovik.contexts.uitopia.annotations.UIImportPlugin;
import org.ralvovik.framework.abstractplugins.AbstractImportPlugin;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.plugins.log.abstraction.mapping.EventsToActivitiesMapping;

@Plugin(name = "Event Mapping XML", parameterLabels = { "Filename" }, returnLabels = { "Event mapping" }, returnTypes = { EventsToActivitiesMapping.class })
@UIImportPlugin(description = "Event mapping XML", extensions = { "xml" })
public class EventMappingXMLImportPlugin extends AbstractImportPlugin {

	@Override
	protected EventsToActivitiesMapping importFromStream(final PluginContext context, final InputStream input,
			final String filename, final long fileSizeInBytes) throws Exception {
		context.getFutureResult(0).setLabel(filename);
		// Keeps only index 0, the mapping; any instance border definitions the parser returns at
		// index 1 are dropped.
		return (EventsToActivitiesMapping) new EventMappingXMLParser().parseDocument(input)[0];
	}
}
