/*
 * Holds a calendar's id, optional name and a biweekly ICalendar, and writes them as a
 * bpsim:Calendar XML element that wraps the iCalendar text.
 */
package org.ralvovik.plugins.bpsim.parameter;

import biweekly.ICalendar;

import org.ralvovik.plugins.bpsim.utility.Util;

public class BPSimCalendar {

	/**
	 * Unique ID of the calendar.
	 */
	private String id;
	/**
	 * Name of the calendar.
	 */
	private String name;
	/**
	 * iCalendar object
	 */
	private Object calendar;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		// Stores the trimmed id behind one space, and export later turns spaces into underscores,
		// so "Work Days" is exported as "_work_days".
		this.id = " " + id.trim();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getCalendar() {
		return calendar;
	}

	public void setCalendar(Object calendar) {
		this.calendar = calendar;
	}

	public String exportBPSimCalendar(int n) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(n);
		String export = indent + "<bpsim:Calendar id=\""
		        + id.toString().replaceAll(" ", "_").toLowerCase() + "\"";
		if (name != null) {
			export = export + " name=\"" + name + "\"";
		}
		export = export + ">" + eol;
		// calendar must be a biweekly ICalendar or this cast fails, and the text its write()
		// returns goes between the tags unchanged.
		ICalendar ical = (ICalendar) calendar;
		String cal = ical.write();
		export = export + cal;
		export = export + indent + "</bpsim:Calendar>" + eol;
		return export;
	}

}
