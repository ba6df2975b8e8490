/*
 * Builds the Swing view for a replay result. It asks the framework's connection manager for the
 * connection that links the result to its Petri net and log. It hands the net, the log, the result
 * and the progress handle to a data-compliance panel. When the lookup fails it logs a message and
 * returns null instead of a view.
 */
package org.ralvovik.plugins.datacompliance.visualization;

import javax.swing.JComponent;

import org.deckfour.xes.model.XLog;
import org.ralvovik.contexts.uitopia.annotations.Visualizer;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.models.connections.petrinets.PNRepResultAllRequiredParamConnection;
import org.ralvovik.models.graphbased.directed.petrinet.PetrinetGraph;
import org.ralvovik.plugins.datacompliance.GUI.PNLogDataComplianceReplayResultVisPanel;
import org.ralvovik.plugins.petrinet.replayresult.PNRepResult;

@Plugin(name = "Project Data Compliance to Log", 
	returnLabels = { "Visualized Log-Model Alignment Projection to Log" }, 
	returnTypes = { JComponent.class }, 
	parameterLabels = { "Log-Model alignment" }, 
	userAccessible = false)
@Visualizer
public class DataComplianceActivitiesResultVis {
	
	@PluginVariant(requiredParameterLabels = { 0 })
	public JComponent visualize(final PluginContext context, final PNRepResult logReplayResult) {
		        
		// Only requests a garbage collection before the panel is built; the JVM is free to ignore
		// it.
		System.gc();
		
		PetrinetGraph net = null;
		XLog log = null;
		
		try {
	    	// Any exception raised by the lookup or by either cast lands in the catch, so the
	    	// panel is built only after both role lookups have returned.
	    	PNRepResultAllRequiredParamConnection conn =            		
	            		context.getConnectionManager()
	            			.getFirstConnection(PNRepResultAllRequiredParamConnection.class, context, logReplayResult);
	    	net = (PetrinetGraph) conn.getObjectWithRole("Petrinet");
	    	log = (XLog) conn.getObjectWithRole("Log");
		} catch (Exception exc) {
			// something went wrong
			context.log("No net can be found for this log replay result");
			return null;
		}
	
		return new PNLogDataComplianceReplayResultVisPanel(
				net, 
				log, 
				logReplayResult, 
				context.getProgress());
	}	
}
