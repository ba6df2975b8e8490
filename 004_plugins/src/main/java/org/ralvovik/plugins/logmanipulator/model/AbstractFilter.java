/*
 * Base for filters deciding on an event from it and its case ID.
 */
package org.ralvovik.plugins.logmanipulator.model;

import org.deckfour.xes.model.XEvent;

public abstract class AbstractFilter {
	
	public abstract boolean keep(XEvent event, String caseID);
	
}
