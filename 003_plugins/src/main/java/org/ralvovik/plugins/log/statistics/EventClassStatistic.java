/*
 * Tracks, for one event class, where it last occurred in the trace being scanned and the largest
 * gap seen between two of its occurrences within one trace, together with the case in which that
 * gap arose. LogStatisticsPlugin updates one instance per class while walking a log, and it resets
 * the last position and source between traces.
 */
package org.ralvovik.plugins.log.statistics;

import java.util.ArrayList;
import java.util.List;

public class EventClassStatistic {
	protected String eventClass;
	protected List<String> sourceEvents;
	protected int lastOccurrence; // Position zu der das Event letztmalig aufgetreten ist, wenn = -1 dann auf ausserhalb des trace
	/**
	 * Source event string of the last occurrence; it may list several sources separated by
	 * semicolons, which is how isInLastSource splits it.
	 */
	protected String lastSource;
	protected int maxDistance; // Maximaler Abstand zu einem anderen Event der selben Klasse
	protected String caseWithMaxDist; // Fall des maximalen Abstandes
	
	public EventClassStatistic(String eventClass, int lastOccurrence, String lastSource) {
		this.eventClass = eventClass;
		this.sourceEvents = new ArrayList<String>();
		this.lastOccurrence = lastOccurrence;
		this.lastSource = lastSource;
		// Zero means that no repeat within a trace has been measured yet.
		this.maxDistance = 0;
		this.caseWithMaxDist = "";
	}

	public String getEventClass() {
		return eventClass;
	}
	public void setEventClass(String eventClass) {
		this.eventClass = eventClass;
	}

	public List<String> getSourceEvents() {
		return sourceEvents;
	}
	public void setSourceEvents(List<String> sourceEvents) {
		this.sourceEvents = sourceEvents;
	}
	/**
	 * Duplicates are kept; containsSourceEvent scans the list linearly.
	 */
	public void addSourceEvent(String sourceEvent) {
		sourceEvents.add(sourceEvent);
	}
	public boolean containsSourceEvent(String sourceEvent) {
		return this.sourceEvents.contains(sourceEvent);
	}

	public int getLastOccurrence() {
		return lastOccurrence;
	}
	public void setLastOccurrence(int lastOccurrence) {
		this.lastOccurrence = lastOccurrence;
	}

	public String getLastSource() {
		return lastSource;
	}

	public void setLastSource(String lastSource) {
		this.lastSource = lastSource;
	}

	public int getMaxDistance() {
		return maxDistance;
	}
	public void setMaxDistance(int maxDistance) {
		this.maxDistance = maxDistance;
	}
	
	public String getCaseWithMaxDist() {
		return caseWithMaxDist;
	}
	public void setCaseWithMaxDist(String caseWithMaxDist) {
		this.caseWithMaxDist = caseWithMaxDist;
	}
	
	public boolean isInLastSource(String sourceEvent) {
		// Both strings are split on semicolons and their parts are compared after trimming, so "A;
		// B" and "B;C" match through B and the method returns true.
		String[] lastSources = lastSource.split(";");
		String[] curSources = sourceEvent.split(";");
		
		for (String ls : lastSources) {
			for(String cs : curSources) {
				if (ls.trim().equals(cs.trim())) { return true; }
			}
		}
		return false;
		
	}
}
