package org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders;

import java.util.List;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.plugins.log.abstraction.activitycluster.MergeActivitiesPlugin;

/**
 * Ends an instance when an event comes from a source event that is already in it.
 */
public class SourceEventLoopInstanceBorder extends InstanceBorder {

	public boolean isBorder(List<XEvent> cluster, XEvent next, XTrace trace, int index) {
		for (XEvent member : cluster) {
			if (MergeActivitiesPlugin.getSourceEvent(member).equals(MergeActivitiesPlugin.getSourceEvent(next))) {
				return true;
			}
		}
		return false;
	}
}
