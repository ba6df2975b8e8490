package org.ralvovik.plugins.datacompliance.GUI;

import org.ralvovik.framework.plugin.Progress;
import org.ralvovik.models.graphbased.directed.petrinet.PetrinetGraph;
import org.ralvovik.plugins.complianceframework.model.DashboardResultReplay;

/**
 * The alignments of a data-aware replay with the attribute values compared per move.
 */
public class PNLogDataComplianceAttributesReplayResultVisPanel extends DataComplianceAlignmentsPanel {

	private static final long serialVersionUID = 1L;

	public PNLogDataComplianceAttributesReplayResultVisPanel(PetrinetGraph net, DashboardResultReplay result,
			Progress progress) {
		super(result.labelStepArray, null, progress);
	}
}
