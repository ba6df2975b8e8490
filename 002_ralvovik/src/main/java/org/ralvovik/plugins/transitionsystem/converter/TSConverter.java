package org.ralvovik.plugins.transitionsystem.converter;

import java.util.ArrayList;

import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.models.graphbased.directed.transitionsystem.State;
import org.ralvovik.models.graphbased.directed.transitionsystem.Transition;
import org.ralvovik.plugins.transitionsystem.converter.util.TSConversions;
import org.ralvovik.plugins.transitionsystem.miner.TSMinerOutput;
import org.ralvovik.plugins.transitionsystem.miner.TSMinerTransitionSystem;

/**
 * Applies the chosen conversions to the settings' transition system in place and fills its start
 * and accept states.
 */
public class TSConverter {

	public TSConverter(PluginContext context) {
	}

	/**
	 * Returns the settings themselves. Of the conversions only KILLSELFLOOPS is carried out.
	 */
	public TSMinerOutput convert(TSConverterInput settings, boolean useUI) {
		TSMinerTransitionSystem ts = settings.getTransitionSystem();
		if (settings.getUse(TSConversions.KILLSELFLOOPS)) {
			for (Transition t : new ArrayList<Transition>(ts.getEdges())) {
				if (t.getSource() == t.getTarget()) {
					ts.removeEdge(t);
				}
			}
		}
		for (State state : ts.getNodes()) {
			boolean hasIncoming = false;
			boolean hasOutgoing = false;
			for (Transition t : ts.getEdges()) {
				hasIncoming |= t.getTarget() == state;
				hasOutgoing |= t.getSource() == state;
			}
			if (!hasIncoming) {
				settings.getStarts().add(state.getIdentifier());
			}
			if (!hasOutgoing) {
				settings.getAccepts().add(state.getIdentifier());
			}
		}
		return settings;
	}
}
