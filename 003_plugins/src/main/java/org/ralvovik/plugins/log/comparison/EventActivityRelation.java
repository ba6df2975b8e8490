/*
 * Holds one pairing of an activity name with an event name, along with a mandatory flag, a set of
 * names of other activities, and a lazily created set of documentation correspondences. Equality
 * and hashing use only the two names, so a hash set keeps just one relation per activity/event
 * pair, whatever its flag or sets hold.
 */
package org.ralvovik.plugins.log.comparison;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.log.abstraction.mapping.suggestion.Correspondence;

public class EventActivityRelation implements Cloneable {
	protected String activityName;
	protected String eventName;
	protected boolean mandatory;
	protected Set<String> relationsToOtherActivities;
	protected Set<Correspondence> documentationCorrespondences;

	
	/**
	 * Leaves documentationCorrespondences null until setDocumentationCorrespondences or
	 * addCorrespondence is called, so callers must expect null from the getter.
	 */
	public EventActivityRelation(){
		activityName="";
		eventName="";
		mandatory=true;
		relationsToOtherActivities= new HashSet<String>();
	}
	
	public EventActivityRelation(String activityName, String eventName){
		this.activityName = activityName;
		this.eventName = eventName;
		mandatory=true;
		relationsToOtherActivities= new HashSet<String>();
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getEventName() {
		return eventName;
	}
	
	public Set<Correspondence> getDocumentationCorrespondences() {
		return documentationCorrespondences;
	}

	public void setDocumentationCorrespondences(
			Set<Correspondence> documentationCorrespondences) {
		this.documentationCorrespondences = documentationCorrespondences;
	}

	/**
	 * Creates the set on the first add, so a relation that is never given a correspondence keeps a
	 * null set.
	 */
	public void addCorrespondence(Correspondence correspondence) {
		if (documentationCorrespondences == null){
			documentationCorrespondences = new HashSet<Correspondence>();
		}
			
		documentationCorrespondences.add(correspondence);
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	/**
	 * Compares only activity and event names, so two relations that differ in mandatory,
	 * other-activity relations or correspondences are still equal.
	 */
	public boolean equals(Object object) {
		if (!(object instanceof EventActivityRelation)) {
			return false;
		}
		EventActivityRelation relation = (EventActivityRelation) object;
		if (activityName.equals(relation.activityName) && eventName.equals(relation.eventName)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Combines the same two names that equals compares, keeping hashCode consistent with equals
	 * for hash sets.
	 */
	public int hashCode() {
		return activityName.hashCode() * 31 + eventName.hashCode();
	}

	public Set<String> getRelationsToOtherActivities() {
		return relationsToOtherActivities;
	}

	public void setRelationsToOtherActivities(
			Set<String> relationsToOtherActivities) {
		this.relationsToOtherActivities = relationsToOtherActivities;
	}

	public String toString() {
		return activityName + " ### " + eventName;
	}

	/**
	 * Object.clone copies fields only, so the clone shares its relation and correspondence sets
	 * with the original. Because the class implements Cloneable, the catch is not expected to run;
	 * if it did, null would be returned.
	 */
	public Object clone() {
		EventActivityRelation tmp = null;
		try {
			tmp = (EventActivityRelation) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return tmp;
	}

}
