package org.ralvovik.plugins.petrinet.replayresult;

import java.io.Serializable;
import java.util.List;

import org.ralvovik.plugins.complianceframework.model.DashboardAlignment;

/**
 * The result of replaying a log on a Petri net: one alignment per trace. The net and the log it was
 * computed on are linked to it by a PNRepResultAllRequiredParamConnection.
 */
public class PNRepResult implements Serializable {

	private static final long serialVersionUID = 2290423620347711245L;

	private final List<DashboardAlignment> alignments;

	public PNRepResult(List<DashboardAlignment> alignments) {
		this.alignments = alignments;
	}

	public List<DashboardAlignment> getAlignments() {
		return alignments;
	}
}
