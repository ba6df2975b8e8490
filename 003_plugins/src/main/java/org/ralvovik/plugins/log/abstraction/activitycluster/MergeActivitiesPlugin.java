package org.ralvovik.plugins.log.abstraction.activitycluster;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.ralvovik.contexts.uitopia.UIPluginContext;

/**
 * Merges the events of one activity instance into one event. Only the source-event lookup is
 * written so far; the merging itself belongs to the activity merging work still to come.
 */
public class MergeActivitiesPlugin {

	/**
	 * The "source" attribute of the event, which names the event(s) it was mapped or merged from
	 * (";"-separated for a merged event); the event's own name when it has none.
	 */
	public static String getSourceEvent(XEvent event) {
		XAttribute source = event.getAttributes().get("source");
		if (source != null) {
			return source.toString();
		}
		String name = XConceptExtension.instance().extractName(event);
		return name == null ? "" : name;
	}

	public static XLog mergeActivities(UIPluginContext context, XLog log, Preferences prefs,
			InstanceBorderDefinition instanceBorderDef, ClusterStatistics clusterStatistics) {
		throw new UnsupportedOperationException("Merging activity instances is not available yet");
	}
}
