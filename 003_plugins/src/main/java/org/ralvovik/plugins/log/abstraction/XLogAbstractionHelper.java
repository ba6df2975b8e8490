package org.ralvovik.plugins.log.abstraction;

import org.deckfour.xes.model.XEvent;
import org.ralvovik.plugins.log.abstraction.activitycluster.MergeActivitiesPlugin;

public class XLogAbstractionHelper {

	/**
	 * The number of source events behind the event: 1 for an unmerged event.
	 */
	public static int getNumberOfSourceEvents(XEvent event) {
		return MergeActivitiesPlugin.getSourceEvent(event).split(";").length;
	}
}
