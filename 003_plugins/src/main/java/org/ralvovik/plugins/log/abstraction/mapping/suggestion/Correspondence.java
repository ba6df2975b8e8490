package org.ralvovik.plugins.log.abstraction.mapping.suggestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A documented relation between an event class and an activity, with the matches that support it.
 */
public class Correspondence {

	protected String event;
	protected String activity;
	protected double score;
	protected List<Match> matches = new ArrayList<Match>();
	// counted per match type, per match point and per "matchPoint###matchType"; a key never
	// counted reads as 0
	protected Map<String, Integer> matchCounts = new HashMap<String, Integer>() {
		private static final long serialVersionUID = 1L;

		public Integer get(Object key) {
			Integer count = super.get(key);
			return count == null ? 0 : count;
		}
	};

	public Correspondence() {
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public double getScore() {
		return score;
	}

	public List<Match> getMatches() {
		return matches;
	}

	public void addMatch(Match match) {
		matches.add(match);
		count(match.getMatchType());
		count(match.getMatchPoint());
		count(match.getMatchPoint() + "###" + match.getMatchType());
	}

	private void count(String key) {
		matchCounts.put(key, matchCounts.get(key) + 1);
	}

	public Map<String, Integer> getMatchCounts() {
		return matchCounts;
	}
}
