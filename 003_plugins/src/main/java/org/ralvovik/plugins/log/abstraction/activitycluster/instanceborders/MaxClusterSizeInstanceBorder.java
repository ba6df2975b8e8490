package org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders;

import java.util.List;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;

/**
 * Ends an instance that has reached the size in attribute "MaxClusterSize".
 */
public class MaxClusterSizeInstanceBorder extends InstanceBorder {

	public boolean isBorder(List<XEvent> cluster, XEvent next, XTrace trace, int index) {
		return cluster.size() >= Integer.parseInt(getAttribute("MaxClusterSize"));
	}
}
