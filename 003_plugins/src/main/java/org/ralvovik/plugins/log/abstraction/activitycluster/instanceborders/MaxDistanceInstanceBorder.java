package org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders;

import java.util.List;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;

/**
 * Ends an instance when the next event is further away than attribute "MaxMergeDistance".
 */
public class MaxDistanceInstanceBorder extends InstanceBorder {

	// The distance is the number of positions from the instance's last event: 1 for the next event.
	public boolean isBorder(List<XEvent> cluster, XEvent next, XTrace trace, int index) {
		return index - trace.indexOf(cluster.get(cluster.size() - 1)) > Integer.parseInt(getAttribute("MaxMergeDistance"));
	}
}
