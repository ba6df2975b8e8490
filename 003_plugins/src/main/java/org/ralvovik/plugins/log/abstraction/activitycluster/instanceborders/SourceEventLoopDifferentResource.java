package org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders;

import java.util.List;
import java.util.Objects;

import org.deckfour.xes.extension.std.XOrganizationalExtension;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.plugins.log.abstraction.activitycluster.MergeActivitiesPlugin;

/**
 * Ends an instance when an event repeats the source event and the resource of one already in it.
 */
public class SourceEventLoopDifferentResource extends InstanceBorder {

	public boolean isBorder(List<XEvent> cluster, XEvent next, XTrace trace, int index) {
		XOrganizationalExtension org = XOrganizationalExtension.instance();
		for (XEvent member : cluster) {
			if (MergeActivitiesPlugin.getSourceEvent(member).equals(MergeActivitiesPlugin.getSourceEvent(next))
					&& Objects.equals(org.extractResource(member), org.extractResource(next))) {
				return true;
			}
		}
		return false;
	}
}
