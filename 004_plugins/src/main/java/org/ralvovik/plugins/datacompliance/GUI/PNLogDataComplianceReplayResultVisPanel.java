package org.ralvovik.plugins.datacompliance.GUI;

import org.deckfour.xes.model.XLog;
import org.ralvovik.framework.plugin.Progress;
import org.ralvovik.models.graphbased.directed.petrinet.PetrinetGraph;
import org.ralvovik.plugins.petrinet.replayresult.PNRepResult;

/**
 * The alignments of a replay projected onto the log: each log-side move is shown with the
 * attributes of its event.
 */
public class PNLogDataComplianceReplayResultVisPanel extends DataComplianceAlignmentsPanel {

	private static final long serialVersionUID = 1L;

	public PNLogDataComplianceReplayResultVisPanel(PetrinetGraph net, XLog log, PNRepResult result, Progress progress) {
		super(result.getAlignments(), log, progress);
	}
}
