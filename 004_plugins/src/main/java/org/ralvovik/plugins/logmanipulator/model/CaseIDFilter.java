/*
 * Keeps events by their case ID alone and ignores the event itself. In literal mode the ID must
 * equal one of a list of strings. Otherwise it is parsed as an int and must fall inside one of a
 * list of inclusive intervals. isLiteral picks the mode and decides which of the two lists the
 * constructor fills.
 */
package org.ralvovik.plugins.logmanipulator.model;

import java.util.ArrayList;
import java.util.List;

import org.deckfour.xes.model.XEvent;

public class CaseIDFilter extends AbstractFilter {
	
	protected boolean isLiteral;
	
	protected List<int[]> intervals;
	protected List<String> patterns;
	
	public CaseIDFilter(boolean isLiteral, List<Object> restrictions) {
		this.isLiteral = isLiteral;
		
		if (isLiteral) {
			patterns = new ArrayList<String>();
			for (Object o : restrictions) {
				patterns.add(o.toString());
			}
		}
		else {
			intervals = new ArrayList<int[]>();
			for (Object o : restrictions) {
				intervals.add((int[])o);
			}
		}
		
	}
	
	@Override
	public boolean keep(XEvent event, String caseID) {
		
		if (isLiteral) {
			
			if (patterns.contains(caseID)) return true;
			return false;
			
		}
		else {
			
			// A non-numeric ID throws NumberFormatException. With interval {10, 20}, "20" passes
			// and "21" does not.
			int caseIDInt = Integer.parseInt(caseID);
			for (int[] interval : intervals) {
				if (caseIDInt >= interval[0] && caseIDInt <= interval[1]) return true;
			}
			return false;
			
		}
		
	}
	
	@Override
	public String toString() {
		return "Case ID";
	}
	
	public List<int[]> getIntervals() {
		return intervals;
	}
	
	public List<String> getPatterns() {
		return patterns;
	}
	
	public boolean isLiteral() {
		return isLiteral;
	}
	
}
