/*
 * Carries the results of one pass over a log: traces grouped by variant key, the set of distinct
 * source events, the event count, the per-class statistics and the largest same-class distance.
 * LogStatisticsPlugin builds it through the full constructor. The class count and the variant
 * count are derived from map sizes rather than stored.
 */
package org.ralvovik.plugins.log.statistics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.deckfour.xes.model.XTrace;

public class LogStatistics {
	protected HashMap<String, List<XTrace>> variants = null;
	protected HashSet<String> sourceEvents = null;
	protected int numOfEvents;
	protected HashMap<String, EventClassStatistic> eventClasses;
	/**
	 * Package-private, and left at 0 by the empty constructor.
	 */
	int maxDistBetweenEventClasses = 0;
	
	// Erzeuge leere LogStatistik
	public LogStatistics() {
		this.variants = new HashMap<String, List<XTrace>>();
		this.sourceEvents = new HashSet<String>();
		this.eventClasses = new HashMap<String, EventClassStatistic>();
		this.numOfEvents = 0;
	}

	public LogStatistics(HashMap<String, List<XTrace>> variants,
			HashSet<String> sourceEvents, int numOfEvents,
			HashMap<String, EventClassStatistic> eventClasses,
			int maxDistBetweenEventClasses) {
		super();
		this.variants = variants;
		this.sourceEvents = sourceEvents;
		this.numOfEvents = numOfEvents;
		this.eventClasses = eventClasses;
		this.maxDistBetweenEventClasses = maxDistBetweenEventClasses;
	}

	/**
	 * Returns the stored map itself, so changes made by the caller show up here.
	 */
	public HashMap<String, List<XTrace>> getVariants() {
		return variants;
	}

	public void setVariants(HashMap<String, List<XTrace>> variants) {
		this.variants = variants;
	}
	
	public void addSourceEvent(String sourceEvent) {
		// Because the field is a set, adding a source event that is already present changes
		// nothing.
		this.sourceEvents.add(sourceEvent);
	}

	public HashSet<String> getSourceEvents() {
		return sourceEvents;
	}

	public void setSourceEvents(HashSet<String> sourceEvents) {
		this.sourceEvents = sourceEvents;
	}

	public int getNumOfEvents() {
		return numOfEvents;
	}

	public void setNumOfEvents(int numOfEvents) {
		this.numOfEvents = numOfEvents;
	}

	public int getNumOfEventClasses() {
		return eventClasses.size();
	}

	public int getNumOfVariants() {
		return variants.size();
	}

	public int getMaxDistBetweenEventClasses() {
		return maxDistBetweenEventClasses;
	}

	public void setMaxDistBetweenEventClasses(int maxDistBetweenEventClasses) {
		this.maxDistBetweenEventClasses = maxDistBetweenEventClasses;
	}
	
	public void printEventClasses() {
		// Prints one line per class as name;maxDistance;case to standard output, in the map's
		// iteration order, which HashMap does not fix.
		Iterator<Map.Entry<String, EventClassStatistic>> eClassIter = eventClasses.entrySet().iterator();
		while (eClassIter.hasNext()) {
			Map.Entry<String, EventClassStatistic> entry = eClassIter.next();
			
			System.out.println(entry.getKey() + ";" + entry.getValue().getMaxDistance() + ";" + entry.getValue().getCaseWithMaxDist());
		}
	}
}
