/*
 * Keeps one shared DurationModel and rebuilds it only when the log is null-cached or not equal to
 * the stored log.
 */
package org.ralvovik.plugins.ppm.ppmchart.model;

import org.deckfour.xes.model.XLog;

public class DurationModel {

	static DurationModel theModel = null;
	static XLog theLog = null;
	static String sortStandard = null;
	private BPMNModel bpmnModel;
	
	public static DurationModel getInstance(XLog log, String sort)
	{
		if (theModel == null || theLog == null || ! theLog.equals(log))
		{
			theModel = new DurationModel (log);
			theLog = log;
		}
		// The static sort value is replaced on every call, so it applies to all later
		// getDistanceValue calls.
		sortStandard = sort;
		return theModel;
	}
	
	private DurationModel (XLog log)
	{
		bpmnModel = new BPMNModel(log, true, true, false);
	}
	
	public long getDistanceValue (String id)
	{
		return Math.round(bpmnModel.getDistanceFromStart(id, sortStandard));
	}
	
}
