/*
 * Copies an XES log and applies user-defined attribute changes to the events that pass every
 * chosen filter. Two configuration dialogs run in order, filters first and then modifications.
 * Cancelling either one cancels the plugin's future result and returns null. The copy gets new
 * trace and event objects built by the default factory, with each event attribute cloned, and
 * traces without events are left out. All events stay in the returned log, and the filters only
 * decide which events the modifiers change.
 */
package org.ralvovik.plugins.logmanipulator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.deckfour.uitopia.api.event.TaskListener;
import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.plugins.logmanipulator.GUI.ManipulatorActionsPanel;
import org.ralvovik.plugins.logmanipulator.GUI.ManipulatorFilterPanel;
import org.ralvovik.plugins.logmanipulator.model.AbstractFilter;
import org.ralvovik.plugins.logmanipulator.model.AttributeModifier;

public class LogManipulatorPlugin {
	
	@Plugin(name = "Manipulate log", 
			parameterLabels = { "Log" }, 
			returnLabels = { "Modified log" }, 
			returnTypes = { XLog.class })
	@UITopiaVariant(affiliation = UITopiaVariant.EHV, author = "J. Doe", email = "j.doe@mail.example")
	public XLog getDeviationOverview(final UIPluginContext context,
			final XLog originalLog) {
		
		// The current default factory creates the result log and every trace, event and attribute
		// map in the copy.
		XFactory f  = XFactoryRegistry.instance().currentDefault();		
		XLog result = f.createLog(originalLog.getAttributes());
		
		ManipulatorFilterPanel filterStackPanel = new ManipulatorFilterPanel(context, originalLog);
		TaskListener.InteractionResult inResult = context.showConfiguration("Filter events to modify", filterStackPanel);
		if (inResult == TaskListener.InteractionResult.CANCEL) {
			context.getFutureResult(0).cancel(true);
			return null;
		}
		List<AbstractFilter> filterList = new ArrayList<AbstractFilter>();
		// Filters are applied in the map's iteration order.
		for (Map.Entry<String, AbstractFilter> filterEntry : filterStackPanel.getFiltersMap().entrySet()) {
			filterList.add(filterEntry.getValue());
		}
		
		ManipulatorActionsPanel actionStackPanel = new ManipulatorActionsPanel(context, originalLog);
		inResult = context.showConfiguration("Define modifications", actionStackPanel);
		if (inResult == TaskListener.InteractionResult.CANCEL) {
			context.getFutureResult(0).cancel(true);
			return null;
		}
		List<AttributeModifier> modifierList = new ArrayList<AttributeModifier>();
		for (Map.Entry<String, AttributeModifier> modifierEntry : actionStackPanel.getModfiersMap().entrySet()) {
			modifierList.add(modifierEntry.getValue());
		}
		
		XConceptExtension ce = XConceptExtension.instance();		
		for (XTrace trace : originalLog) {
			// Only event attributes are cloned one by one; trace attributes are handed to the
			// factory as the original trace holds them.
			XTrace newTrace = f.createTrace(trace.getAttributes());
			for (XEvent event : trace) {
				XAttributeMap newMap = f.createAttributeMap();
				for (XAttribute attribute : event.getAttributes().values()) {
					XAttribute newAttribute = (XAttribute) attribute.clone();
					newMap.put(newAttribute.getKey(), newAttribute);
				}
				XEvent newEvent = f.createEvent(newMap);
				newTrace.add(newEvent);
			}						
			// Traces without events are left out of the result.
			if (newTrace.size() > 0)
				result.add(newTrace);
		}
		
		// This loop runs only over the copy, so the modifiers change cloned attributes rather than
		// the originals.
		for (XTrace trace : result) {
			for (XEvent event : trace) {
				boolean keep = true;
				for (int i = 0; i < filterList.size(); i++) {
					// Each filter gets the event and its trace's concept:name, which extractName
					// returns as null when the trace has none; the first filter that rejects ends
					// the check.
					if (!filterList.get(i).keep(event, ce.extractName(trace))) {
						keep = false;
						break;
					}
				}
				if (keep)
					for (int i = 0; i < modifierList.size(); i++) {
						modifierList.get(i).modify(event);
					}
			}
			
		}
		
		return result;
	}

}
