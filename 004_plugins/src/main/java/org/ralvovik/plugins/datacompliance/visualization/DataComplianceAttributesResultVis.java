/*
 * Builds the attribute-compliance view for a dashboard replay result by passing it and the
 * progress handle to a panel. No connection is looked up here, so the net handed to the panel is
 * null.
 */
package org.ralvovik.plugins.datacompliance.visualization;

import javax.swing.JComponent;

import org.deckfour.xes.model.XLog;
import org.ralvovik.contexts.uitopia.annotations.Visualizer;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.models.graphbased.directed.petrinet.PetrinetGraph;
import org.ralvovik.plugins.complianceframework.model.DashboardResultReplay;
import org.ralvovik.plugins.datacompliance.GUI.PNLogDataComplianceAttributesReplayResultVisPanel;

@Plugin(name = "Project Data Compliance Attributes to Log", 
	returnLabels = { "Visualized Log-Model Alignment Projection to Log" }, 
	returnTypes = { JComponent.class }, 
	parameterLabels = { "Log-Model alignment" }, 
	userAccessible = false)
@Visualizer
public class DataComplianceAttributesResultVis {
	
	// Parameter index 0 is the single "Log-Model alignment" input, which this variant takes as a
	// DashboardResultReplay.
	@PluginVariant(requiredParameterLabels = { 0 })
	public JComponent visualize(final PluginContext context, final DashboardResultReplay logReplayResult) {
		        
		System.gc();
		PetrinetGraph net = null;
		XLog log = null;
		
		// Neither local is assigned after its declaration, so the panel always receives a null
		// net.
		return new PNLogDataComplianceAttributesReplayResultVisPanel(
				net, 
				logReplayResult,
				context.getProgress());
	}	
}
