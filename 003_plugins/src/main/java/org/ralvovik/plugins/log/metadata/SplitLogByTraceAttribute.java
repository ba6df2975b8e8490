/*
 * Groups the traces of a log into separate logs by the value of one attribute that the user types
 * in. The value comes from the trace's own attribute, or, when a MetaData table is given, from
 * that table keyed by the trace's concept name. Both public variants end in the private method;
 * the one-argument form passes null meta data to select the trace-attribute path.
 */
package org.ralvovik.plugins.log.metadata;

import javax.swing.JOptionPane;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;

@Plugin(name = "Split log by trace attribute", parameterLabels = { "Input Log", "Meta Data" }, returnLabels = { "Split Logs" }, returnTypes = { SplitLogs.class }, userAccessible = true, help = "Combine all process instances ")
public class SplitLogByTraceAttribute {
	/*
	 * Alle Traces mit dem selben Wert in einem vom Benutzer gewählten Attribut werden in einen Log gepackt
	 */
	@PluginVariant(variantLabel = "Split log by trace attribute", requiredParameterLabels = { 0 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Jane Doe", email = "jane.doe@mail.example")
	public static SplitLogs splitLogByTraceAttribute(UIPluginContext context, XLog log) {
		return splitLogByTraceAttribute(context, log, null);		
	}
	
	@PluginVariant(variantLabel = "Split log by trace attribute", requiredParameterLabels = { 0, 1 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Jane Doe", email = "jane.doe@mail.example")
	public static SplitLogs splitLogByTraceAttribute(UIPluginContext context, XLog log, MetaData metaData) {
		// The typed name is used as the lookup key, in the SplitLogs name, and in each group's log
		// name.
		String attribute = JOptionPane.showInputDialog(null, "What attribute should be used?", "Trace attribute:", JOptionPane.QUESTION_MESSAGE);
		return splitLogByTraceAttribute(context, log, attribute, metaData);
	}
	
	private static SplitLogs splitLogByTraceAttribute(UIPluginContext context, XLog log, String attribute, MetaData metaData) {
		int i = 0;
		XFactory f = XFactoryRegistry.instance().currentDefault();
		String logName = XConceptExtension.instance().extractName(log);
		SplitLogs resultLogs = new SplitLogs(logName, attribute);
		for (XTrace xTrace : log) {
			String attributeValue = "";
			if (metaData == null) {
				// Without meta data the value comes from the trace itself. Any attribute type
				// is read through its string form.
				XAttribute traceAttribute = xTrace.getAttributes().get(attribute);
				if (traceAttribute != null) {
					attributeValue = traceAttribute.toString(); 			
				} else {
					// This is the same fallback text MetaData returns, so traces that lack the
					// attribute land in one shared group on either path.
					attributeValue = "Attribut nicht gefunden";
				}
			} else {
				attributeValue = metaData.getMetaDataAttributeValue(XConceptExtension.instance().extractName(xTrace), attribute);
			}

			// Groups are looked up by the value string, so traces with equal values share one log.
			XLog splitLog = resultLogs.get(attributeValue);
			if (splitLog == null) {				
				// Each new group log starts with a clone of the input log's attributes and then
				// gets its own concept name, for example region='North' - orders.
				splitLog = f.createLog((XAttributeMap) log.getAttributes().clone());
				XConceptExtension.instance().assignName(splitLog, attribute + "='" + attributeValue + "' - " + logName);
				resultLogs.put(attributeValue, splitLog);
			}
			// The trace object itself is added, so the group logs hold the same trace objects as
			// the input log.
			splitLog.add(xTrace);
		}

		return resultLogs;
	}

}
