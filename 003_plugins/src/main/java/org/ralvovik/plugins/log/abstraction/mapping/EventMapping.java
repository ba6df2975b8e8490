package org.ralvovik.plugins.log.abstraction.mapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralvovik.plugins.log.abstraction.mapping.suggestion.Correspondence;

/**
 * Maps the events of a set of event names to one or more activities, optionally only when
 * attribute conditions and context conditions hold. It also counts how often it was applied.
 */
public class EventMapping {

	protected String id;
	protected List<MapObject> activities = new ArrayList<MapObject>();
	protected Set<MapObject> events = new LinkedHashSet<MapObject>();
	protected Set<MetaDataCondition> metaDataConditions = new LinkedHashSet<MetaDataCondition>();
	protected List<EventContextCondition> contextConditions = new ArrayList<EventContextCondition>();
	protected String description;
	protected Correspondence documentationCorrespondence;
	// event name -> case id -> number of uses
	protected Map<String, Map<String, Integer>> usage = new HashMap<String, Map<String, Integer>>();

	public EventMapping(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<MapObject> getActivities() {
		return activities;
	}

	public Set<MapObject> getEvents() {
		return events;
	}

	public Set<String> getEventNames() {
		Set<String> names = new HashSet<String>();
		for (MapObject event : events) {
			names.add(event.getName());
		}
		return names;
	}

	public Set<MetaDataCondition> getMetaDataConditions() {
		return metaDataConditions;
	}

	public List<EventContextCondition> getContextConditions() {
		return contextConditions;
	}

	public String getContextConditionsString() {
		return join(contextConditions);
	}

	public String getMetaDataConditionsString() {
		return join(metaDataConditions);
	}

	private static String join(Iterable<?> conditions) {
		StringBuilder text = new StringBuilder();
		for (Object condition : conditions) {
			text.append(text.length() > 0 ? " and " : "").append(condition);
		}
		return text.toString();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * E.g. "3: [ship] -> [Ship (complete)]".
	 */
	public String toString() {
		return id + ": " + events + " -> " + activities;
	}

	public Correspondence getDocumentationCorrespondence() {
		return documentationCorrespondence;
	}

	public void setDocumentationCorrespondence(Correspondence documentationCorrespondence) {
		this.documentationCorrespondence = documentationCorrespondence;
	}

	/**
	 * 2 when the mapping has context conditions, 1 when it has only attribute conditions, else 0.
	 */
	public int getType() {
		if (!contextConditions.isEmpty()) {
			return 2;
		}
		return metaDataConditions.isEmpty() ? 0 : 1;
	}

	public boolean containsEvent(String eventName) {
		for (MapObject event : events) {
			if (event.getName().equals(eventName)) {
				return true;
			}
		}
		return false;
	}

	public boolean containsActivity(String activityName) {
		for (MapObject activity : activities) {
			if (activity.getName().equals(activityName)) {
				return true;
			}
		}
		return false;
	}

	public void increaseUsage(String eventName, String caseId) {
		Map<String, Integer> cases = usage.get(eventName);
		if (cases == null) {
			cases = new HashMap<String, Integer>();
			usage.put(eventName, cases);
		}
		Integer count = cases.get(caseId);
		cases.put(caseId, count == null ? 1 : count + 1);
	}

	/**
	 * The number of cases in which the mapping was applied to this event.
	 */
	public int getNumberOfPIs(String eventName) {
		Map<String, Integer> cases = usage.get(eventName);
		return cases == null ? 0 : cases.size();
	}

	/**
	 * The uses of the mapping on this event per case it was used in; 0 when it was never used.
	 */
	public double getUsageOnPIs(String eventName) {
		Map<String, Integer> cases = usage.get(eventName);
		if (cases == null || cases.isEmpty()) {
			return 0;
		}
		int uses = 0;
		for (int count : cases.values()) {
			uses += count;
		}
		return (double) uses / cases.size();
	}
}
