package org.ralvovik.plugins.complianceframework.model;

import java.io.Serializable;
import java.util.List;

/**
 * The result of a data-aware replay of a log on a model: one alignment per trace.
 */
public class DashboardResultReplay implements Serializable {

	private static final long serialVersionUID = -3410387386712930317L;

	public List<DashboardAlignment> labelStepArray;

	public DashboardResultReplay(List<DashboardAlignment> labelStepArray) {
		this.labelStepArray = labelStepArray;
	}
}
