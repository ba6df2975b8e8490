/*
 * Keeps one case's latest timestamp per activity and returns, for each new event, the elapsed time
 * since every activity already seen in that case.
 */
package org.ralvovik.stream.algorithms.tesseract;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CaseData {
	
	String caseId;
	HashMap<String,Long> activityTimestamps = new HashMap<String,Long>();
	Long lastTimestamp;

	public CaseData(String caseId, String lastActivity, Long timestamp) {
		this.caseId = caseId;
		activityTimestamps.put(lastActivity, timestamp);	
		this.lastTimestamp = timestamp;
	}

	public String getCaseId() {
		return caseId;
	}

	/**
	 * Example: stored {A:1000, B:4000} with add("A", 5000) returns {A:4000.0, B:1000.0} and leaves
	 * {A:5000, B:4000}. Overwriting an existing key during iteration is not a structural change,
	 * so the iterator stays valid. A new activity is inserted only after the loop.
	 */
	public HashMap<String,Double> add(String recentActivity, Long timestamp) {
		HashMap<String,Double> completionTimes = new HashMap<String,Double>();
		boolean activityFound = false;
		Iterator<Map.Entry<String, Long>> iterator = activityTimestamps.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Long> x = iterator.next();
			Long diff = timestamp - x.getValue();
			completionTimes.put(x.getKey(), diff.doubleValue());
			if(x.getKey().equals(recentActivity)) {
				activityFound = true;
				activityTimestamps.put(x.getKey(), timestamp);
			}
		}
		if(!activityFound) {
			activityTimestamps.put(recentActivity, timestamp);
		}
		this.lastTimestamp = timestamp;
		return completionTimes;
	}
	
	public Long getLastTimestamp() {
		return this.lastTimestamp;
	}
}
