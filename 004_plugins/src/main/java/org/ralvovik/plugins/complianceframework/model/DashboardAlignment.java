package org.ralvovik.plugins.complianceframework.model;

import java.io.Serializable;
import java.util.List;

import org.ralvovik.plugins.DataConformance.framework.ExecutionStep;
import org.ralvovik.plugins.DataConformance.visualization.DataAwareStepTypes;

/**
 * The alignment of one trace: three parallel lists holding, per move, the log step, the process
 * step and the kind of the move. A log move has an empty process step; a model move carries no log
 * activity.
 */
public class DashboardAlignment implements Serializable {

	private static final long serialVersionUID = 6150914683264880733L;

	private final String traceName;
	private final List<ExecutionStep> logTrace;
	private final List<ExecutionStep> processTrace;
	private final List<DataAwareStepTypes> stepTypes;

	public DashboardAlignment(String traceName, List<ExecutionStep> logTrace, List<ExecutionStep> processTrace,
			List<DataAwareStepTypes> stepTypes) {
		if (logTrace.size() != processTrace.size() || logTrace.size() != stepTypes.size()) {
			throw new IllegalArgumentException("The log steps, process steps and step types of " + traceName
					+ " differ in length");
		}
		this.traceName = traceName;
		this.logTrace = logTrace;
		this.processTrace = processTrace;
		this.stepTypes = stepTypes;
	}

	public String getTraceName() {
		return traceName;
	}

	public List<ExecutionStep> getLogTrace() {
		return logTrace;
	}

	public List<ExecutionStep> getProcessTrace() {
		return processTrace;
	}

	public List<DataAwareStepTypes> getStepTypes() {
		return stepTypes;
	}

	/**
	 * The number of moves.
	 */
	public int size() {
		return stepTypes.size();
	}
}
