package org.ralvovik.plugins.complianceframework.model;

import org.ralvovik.plugins.DataConformance.framework.ExecutionStep;

/**
 * A log step that also carries the outcome of the compliance check of its move: the rule checked,
 * where the event comes from, and whether and how the rule was violated. Every field is a column of
 * the CSV export and starts empty.
 */
public class ComplianceExecutionStep extends ExecutionStep {

	private static final long serialVersionUID = -1709938542627166425L;

	public String ruleMeasure = "";
	public String rulePrimaryKey = "";
	public String originalEventID = "";
	public String derivedTraceID = "";
	public String ruleName = "";
	public String ruleText = "";
	public String derivedEventID = "";
	public String requirementID = "";
	public String ruleType = "";
	public String originalLogID = "";
	public String Analyzing_Attribute = "";
	public String derivedLogID = "";
	public String ComplianceCheckingResultID = "";
	public String alignmentID = "";
	public String moveID = "";
	public String violationID = "";
	public String compliantValue = "";
	public String violated = "";
	public String ruleInstance = "";

	public ComplianceExecutionStep() {
		super();
	}

	public ComplianceExecutionStep(String activity) {
		super(activity);
	}
}
