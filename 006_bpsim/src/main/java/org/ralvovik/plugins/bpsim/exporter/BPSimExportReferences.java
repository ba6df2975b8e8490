/*
 * Registers the export variant that writes a BPSim model to a .bpmn file with only the second
 * BPSimExport flag enabled. A new exporter handles each call and receives the framework context,
 * the model and the chosen file as given, so write failures surface as the declared IOException.
 */
package org.ralvovik.plugins.bpsim.exporter;

import java.io.File;
import java.io.IOException;

import org.ralvovik.contexts.uitopia.annotations.UIExportPlugin;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.plugins.bpsim.scenario.BPSim;

@Plugin(name = "BPSim export (weak references)", 
parameterLabels = {"BPSim", "File" }, 
returnLabels = {  }, 
returnTypes = {  }, 
userAccessible = true, 
help = "Exports a BPSim model with the weakly referenced elements as a bpmn file")

@UIExportPlugin(description = "BPMN 2.0: BPSim with weak references" , extension = "bpmn")
public class BPSimExportReferences {
	
	@UITopiaVariant(
			affiliation = "Eindhoven University of Technology",
			author = "Jane Example",
			email = "jane.example@university.example"
	)
	@PluginVariant(variantLabel = "BPSim XML (BPMN 2.0) export: with weak references", requiredParameterLabels = { 0, 1 })
	public void exportCompletePlugin(PluginContext context, BPSim bpsim, File output) throws IOException {
		BPSimExport bpsimExport = new BPSimExport();
		
		// Second flag only: the help text here adds weakly referenced elements but no extended
		// parameters, the mirror image of the extended variant's flag pair.
		boolean[] exportParams = {false, true};
		
		bpsimExport.exportPlugin(context, bpsim, output, exportParams);
	}
	
}
