package org.ralvovik.plugins.complianceframework.filter;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.plugins.complianceframework.model.ComplianceDashboard;
import org.ralvovik.plugins.complianceframework.model.ProblemSentenceObject;

/**
 * Keeps the cases of the dashboard's log in which a problem occurs.
 */
public class DeviationFilterPlugin {

	/**
	 * A new log with the log attributes of the dashboard's log and its traces named among the
	 * problem's involved cases.
	 */
	public XLog filter(UIPluginContext context, ComplianceDashboard dashboard, ProblemSentenceObject problem) {
		XLog result = XFactoryRegistry.instance().currentDefault().createLog(dashboard.abstractedLog.getAttributes());
		for (XTrace trace : dashboard.abstractedLog) {
			if (problem.getInvolvedCases().contains(XConceptExtension.instance().extractName(trace))) {
				result.add(trace);
			}
		}
		return result;
	}
}
