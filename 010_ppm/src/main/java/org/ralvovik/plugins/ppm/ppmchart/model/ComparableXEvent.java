/*
 * Wraps an event so that lists of events can be sorted by timestamp in milliseconds.
 */
package org.ralvovik.plugins.ppm.ppmchart.model;

import org.deckfour.xes.model.XEvent;
import org.ralvovik.plugins.simplelogoperations.XLogFunctions;

public class ComparableXEvent implements Comparable<ComparableXEvent> {

	private XEvent event;
	
	public ComparableXEvent (XEvent e)
	{
		this.event = e;
	}
	
	@Override
	public int compareTo (ComparableXEvent event)
	{
		try 
		{
			// If either event's time can't be read, the catch decides the order instead; two
			// events that both lack a time compare as equal.
			return Long.compare(XLogFunctions.getTime(this.event).getTime(), XLogFunctions.getTime(event.event).getTime());	
		}
		catch (Exception ex)
		{
			// If reading a timestamp throws, events without one are ordered first.
			return Boolean.compare(hasTime(this.event), hasTime(event.event));
		}
	}

	/**
	 * True only when reading the timestamp throws nothing.
	 */
	private static boolean hasTime(XEvent e)
	{
		try
		{
			XLogFunctions.getTime(e).getTime();
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	public XEvent getEvent() {
		return event;
	}
}
