package org.ralvovik.plugins.log.abstraction.activitycluster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.deckfour.uitopia.api.event.TaskListener;
import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.extension.std.XLifecycleExtension;
import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.plugins.log.FileHelper;
import org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders.InstanceBorder;

/**
 * Merges the events of one activity instance (cluster) into one event. Within a trace, an event
 * joins the open instance of its activity (concept:name) unless an instance border applies; then
 * it starts a new instance. Instances of different activities may interleave.
 */
@Plugin(name = "Merge activities", parameterLabels = { "Input Log" }, returnLabels = { "Merged log" }, returnTypes = { XLog.class }, userAccessible = true, help = "Merges the events of each activity instance into one event")
public class MergeActivitiesPlugin {

	@PluginVariant(variantLabel = "Merge activities", requiredParameterLabels = { 0 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Alex Sample", email = "alex.sample@mail.example")
	public static XLog mergeActivities(UIPluginContext context, XLog log) {
		Preferences prefs = new Preferences();
		if (new MergeActivitiesUI().setParameters(context, prefs) == TaskListener.InteractionResult.CANCEL) {
			context.getFutureResult(0).cancel(true);
			return null;
		}
		return mergeActivities(context, log, prefs, prefs.getInstanceBorderDef(), new ClusterStatistics());
	}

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

	/**
	 * Returns a new log; the given one is not changed. With simulateMerge every event stays and
	 * gets an "instance" attribute naming its instance (activity#position of its first event).
	 * Otherwise each instance becomes one complete event at the position of its last event, with
	 * the sources of all its events, and with keepStartEvent also a start event at the position of
	 * its first event. The size of every instance goes to clusterStatistics.
	 * 
	 * @param instanceBorderDef
	 *            the borders to apply; null for none
	 */
	public static XLog mergeActivities(UIPluginContext context, XLog log, Preferences prefs,
			InstanceBorderDefinition instanceBorderDef, ClusterStatistics clusterStatistics) {
		XFactory factory = XFactoryRegistry.instance().currentDefault();
		XLog mergedLog = factory.createLog((XAttributeMap) log.getAttributes().clone());
		mergedLog.getClassifiers().addAll(log.getClassifiers());
		String prefName = prefs.getPrefName() == null || prefs.getPrefName().isEmpty() ? "" : " " + prefs.getPrefName();
		XConceptExtension.instance().assignName(mergedLog,
				XConceptExtension.instance().extractName(log) + " - merged" + prefName);
		for (XTrace trace : log) {
			XTrace mergedTrace = factory.createTrace((XAttributeMap) trace.getAttributes().clone());
			mergeTrace(trace, mergedTrace, prefs, instanceBorderDef, clusterStatistics);
			mergedLog.add(mergedTrace);
			context.getProgress().inc();
		}
		if (prefs.isSaveToDisk() && prefs.getResultFilePath() != null) {
			try {
				FileHelper.saveEventLog(mergedLog, prefs.getResultFilePath());
			} catch (IOException e) {
				e.printStackTrace();
				context.log("The merged log could not be saved to " + prefs.getResultFilePath() + ": "
						+ e.getMessage());
			}
		}
		return mergedLog;
	}

	private static void mergeTrace(XTrace trace, XTrace mergedTrace, Preferences prefs,
			InstanceBorderDefinition instanceBorderDef, ClusterStatistics clusterStatistics) {
		// the positions of the events of each instance, in the order the instances start
		List<List<Integer>> clusters = new ArrayList<List<Integer>>();
		int[] clusterOf = new int[trace.size()];
		Map<String, Integer> openClusters = new HashMap<String, Integer>();
		for (int i = 0; i < trace.size(); i++) {
			String activity = XConceptExtension.instance().extractName(trace.get(i));
			Integer cluster = openClusters.get(activity);
			if (cluster == null || isBorder(trace, clusters.get(cluster), i, activity, prefs, instanceBorderDef)) {
				cluster = clusters.size();
				clusters.add(new ArrayList<Integer>());
				openClusters.put(activity, cluster);
			}
			clusters.get(cluster).add(i);
			clusterOf[i] = cluster;
		}
		for (List<Integer> cluster : clusters) {
			clusterStatistics.addClusterSize(cluster.size());
		}

		for (int i = 0; i < trace.size(); i++) {
			List<Integer> cluster = clusters.get(clusterOf[i]);
			if (prefs.isSimulateMerge()) {
				XEvent event = (XEvent) trace.get(i).clone();
				String instance = XConceptExtension.instance().extractName(event) + "#" + cluster.get(0);
				event.getAttributes().put("instance", new XAttributeLiteralImpl("instance", instance));
				mergedTrace.add(event);
				continue;
			}
			if (i == cluster.get(0) && prefs.isKeepStartEvent() && !prefs.isMarkedClusters()) {
				mergedTrace.add(mergedEvent(trace, cluster, i, "start"));
			}
			if (i == cluster.get(cluster.size() - 1)) {
				mergedTrace.add(mergedEvent(trace, cluster, i, "complete"));
			}
		}
	}

	// With marked clusters only the mark counts. Otherwise a change of the local instance
	// (concept:instance) and each border of the definition end the instance.
	private static boolean isBorder(XTrace trace, List<Integer> cluster, int index, String activity,
			Preferences prefs, InstanceBorderDefinition instanceBorderDef) {
		XEvent next = trace.get(index);
		if (prefs.isMarkedClusters()) {
			XAttribute mark = next.getAttributes().get("concept:cluster_mark");
			return mark != null && mark.toString().equals("true");
		}
		if (prefs.isLocalInstancesBordersUsed()) {
			XAttribute first = trace.get(cluster.get(0)).getAttributes().get("concept:instance");
			XAttribute own = next.getAttributes().get("concept:instance");
			if (first != null && own != null && !first.toString().equals(own.toString())) {
				return true;
			}
		}
		if (instanceBorderDef != null) {
			List<XEvent> members = new ArrayList<XEvent>();
			for (int position : cluster) {
				members.add(trace.get(position));
			}
			for (InstanceBorder border : instanceBorderDef.getBorders(activity)) {
				if (border.isBorder(members, next, trace, index)) {
					return true;
				}
			}
		}
		return false;
	}

	// A copy of the event at the position, standing for the whole instance.
	private static XEvent mergedEvent(XTrace trace, List<Integer> cluster, int position, String transition) {
		XEvent event = (XEvent) trace.get(position).clone();
		List<String> sources = new ArrayList<String>();
		for (int member : cluster) {
			sources.add(getSourceEvent(trace.get(member)));
		}
		event.getAttributes().put("source", new XAttributeLiteralImpl("source", String.join(";", sources)));
		XLifecycleExtension.instance().assignTransition(event, transition);
		return event;
	}
}
