package org.ralvovik.plugins.evaluation;

import java.util.Date;

/**
 * The start and, once known, the end of one execution of an activity.
 */
public class ActivityDuration {

	protected Date start;
	protected Date end;

	public ActivityDuration(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	/**
	 * End minus start in milliseconds.
	 */
	public long getDuration() {
		return end.getTime() - start.getTime();
	}
}
