/*
 * Copies an event log and attaches per-case values from a MetaData table as literal attributes,
 * either to every event of a trace or to the trace itself. The interactive variant asks the user
 * which level to use and passes the answer to the four-argument variant, which does all the work.
 * Traces are matched to table rows by their concept name. Traces with no row are removed from the
 * log that is returned.
 */
package org.ralvovik.plugins.log.metadata;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;

/**
 * Add meta data to the event log
 */
@Plugin(name = "Add meta data to event log", parameterLabels = { "Input Log", "Meta data" }, returnLabels = { "Log with meta Data" }, returnTypes = { XLog.class }, userAccessible = true, help = "Adds meta data to every event of the event log")
public class AddMetaDataPlugin {
	@PluginVariant(variantLabel = "Add meta data", requiredParameterLabels = { 0, 1 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Jane Doe", email = "jane.doe@mail.example")
	public static XLog addMetaData(final UIPluginContext context, XLog log, MetaData metaData) {
		int optionEventLevel = JOptionPane.showConfirmDialog(null, "Add on event level? (if not data is added on trace level)", "Add on even level",
				JOptionPane.YES_NO_OPTION);
		// Any answer other than Yes, including closing the dialog, selects trace level.
		boolean eventLevel = optionEventLevel == JOptionPane.YES_OPTION;
		return addMetaData(context, log, metaData, eventLevel);
	}

	@PluginVariant(variantLabel = "Add meta data", requiredParameterLabels = { 0, 1 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Jane Doe", email = "jane.doe@mail.example")
	public static XLog addMetaData(final UIPluginContext context, XLog log, MetaData metaData, boolean eventLevel) {
		// Traces are removed through this clone's iterator, not through the input log's.
		XLog logWMD = (XLog) log.clone();
		
		// Meta Daten hinzufuegen
		int removedTraces = 0;
		for (Iterator<XTrace> traceIter = logWMD.iterator(); traceIter.hasNext();) {
			XTrace xTrace = traceIter.next();
			// Values are positional: entry i of the row belongs to name i of getMetaDataNames, so
			// each row needs at least as many entries as there are names.
			ArrayList<String> data = metaData.getMetaData(XConceptExtension.instance().extractName(xTrace));
			if (data == null) {
				System.out.println("No meta data for case " + XConceptExtension.instance().extractName(xTrace) + ". Removing trace " + (++removedTraces));
				// Removing through the iterator keeps the loop valid; the number in the message is
				// the running count of dropped traces.
				traceIter.remove();
				continue;
			}
			
			if (eventLevel) {
				for (XEvent xEvent : xTrace) {
					for (int i = 0; i < metaData.getMetaDataNames().size(); i++) {
						String dataName = metaData.getMetaDataNames().get(i);
						// put replaces an attribute with the same key, so a name already present
						// on the event is overwritten; the trace-level branch below does the same.
						xEvent.getAttributes().put(dataName, new XAttributeLiteralImpl(dataName, data.get(i)));
					}
				}
			} else {
				for (int i = 0; i < metaData.getMetaDataNames().size(); i++) {
					String dataName = metaData.getMetaDataNames().get(i);
					xTrace.getAttributes().put(dataName, new XAttributeLiteralImpl(dataName, data.get(i)));
				}
			}
		}
		
		return logWMD;
	}
}
