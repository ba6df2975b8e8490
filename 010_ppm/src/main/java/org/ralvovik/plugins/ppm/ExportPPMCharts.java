package org.ralvovik.plugins.ppm;

import java.util.LinkedHashMap;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.plugins.simplelogoperations.XLogFunctions;

/**
 * Turns modelling sessions into the chart layout.
 */
public class ExportPPMCharts {

	/**
	 * One modelling session becomes a log with one trace per model element, named by the element
	 * id and holding that element's events in session order. Traces follow their first event;
	 * events without an id are left out. The events themselves are shared, not copied.
	 */
	public static XLog convertTrace(XTrace trace) {
		XFactory factory = XFactoryRegistry.instance().currentDefault();
		LinkedHashMap<String, XTrace> elements = new LinkedHashMap<String, XTrace>();
		for (XEvent event : trace) {
			if (!event.getAttributes().containsKey("id")) {
				continue;
			}
			String id = XLogFunctions.getStringValue(event.getAttributes().get("id"));
			if (!elements.containsKey(id)) {
				XTrace element = factory.createTrace(factory.createAttributeMap());
				XConceptExtension.instance().assignName(element, id);
				elements.put(id, element);
			}
			elements.get(id).add(event);
		}
		XLog log = factory.createLog(factory.createAttributeMap());
		log.addAll(elements.values());
		return log;
	}
}
