/*
 * Stores one scored pair of events: its chunk type, a distance, a time and the two events.
 * Elements compare by distance alone, so sorting a list of them puts the smallest distance first.
 */
package org.ralvovik.plugins.ppm.ppmchart.model;

import org.deckfour.xes.model.XEvent;

public class ChunkModelElement implements Comparable<ChunkModelElement> {

	// Attributes.
	private int type;
	private double distance;
	/**
	 * Time in milliseconds; ChunkModel sets it to the midpoint of the two events' timestamps.
	 */
	private long time;
	private XEvent event1;
	private XEvent event2;
	
	/*
	 * Constructor.
	 */
	public ChunkModelElement (int type, double distance, long time, XEvent event1, XEvent event2)
	{
		this.type      = type;
		this.distance  = distance;
		this.time      = time;
		this.event1    = event1;
		this.event2	   = event2;
	}
	
	/*
	 * Setters and getters.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public XEvent getEvent1() {
		return event1;
	}
	public void setEvent1(XEvent event1) {
		this.event1 = event1;
	}
	public XEvent getEvent2() {
		return event2;
	}
	public void setEvent2(XEvent event2) {
		this.event2 = event2;
	}

	/**
	 * Compares two ChunkModelElements by their distance value.
	 */
	@Override
	public int compareTo(ChunkModelElement el) {
		// Double.compare puts NaN after every number, and Collections.sort is stable, so elements
		// with equal distances keep their insertion order.
		return Double.compare (getDistance(), el.getDistance());
	}
	
	
	
	
}
