package org.ralvovik.plugins.log.abstraction.mapping;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The ordered list of event mappings, with the global attribute definitions and, when known, the
 * event classes of the log and the activities of the net the mapping was made for.
 */
public class EventsToActivitiesMapping extends ArrayList<EventMapping> {

	private static final long serialVersionUID = -3271530815434542154L;

	protected GlobalAttributeDefinitions globalAttributeDefinitions = new GlobalAttributeDefinitions();
	protected Set<Object> eventClassesOfRelatedLog = new LinkedHashSet<Object>();
	protected Set<Object> activitiesOfRelatedNet = new LinkedHashSet<Object>();

	public EventsToActivitiesMapping() {
	}

	/**
	 * The names of all activities the mappings map to.
	 */
	public Set<String> getActivities() {
		Set<String> activities = new HashSet<String>();
		for (EventMapping mapping : this) {
			for (MapObject activity : mapping.getActivities()) {
				activities.add(activity.getName());
			}
		}
		return activities;
	}

	/**
	 * The names of all activities that some mapping maps this event to.
	 */
	public Set<String> getRelatedActivities(String eventName) {
		Set<String> activities = new HashSet<String>();
		for (EventMapping mapping : this) {
			if (mapping.containsEvent(eventName)) {
				for (MapObject activity : mapping.getActivities()) {
					activities.add(activity.getName());
				}
			}
		}
		return activities;
	}

	public GlobalAttributeDefinitions getGlobalAttributeDefinitions() {
		return globalAttributeDefinitions;
	}

	public Set<Object> getEventClassesOfRelatedLog() {
		return eventClassesOfRelatedLog;
	}

	public Set<Object> getActivitiesOfRelatedNet() {
		return activitiesOfRelatedNet;
	}
}
