/*
 * Registers a user-accessible export plugin that writes a BPSim model to a .bpmn file by handing
 * the context, the model, the target file and a pair of flags to a new BPSimExport. A fresh
 * exporter is built on every call, so nothing carries over between exports, and any IOException
 * from writing goes straight back to the framework.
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

@Plugin(name = "BPSim export (complete)", 
parameterLabels = {"BPSim", "File" }, 
returnLabels = {  }, 
returnTypes = {  }, 
userAccessible = true, 
help = "Exports a BPSim model with the extended parameters and the weakly referenced elements as a bpmn file")

@UIExportPlugin(description = "BPMN 2.0: BPSim complete" , extension = "bpmn")
public class BPSimExportComplete {
	
	@UITopiaVariant(
			affiliation = "Eindhoven University of Technology",
			author = "Jane Example",
			email = "jane.example@university.example"
	)
	@PluginVariant(variantLabel = "BPSim XML (BPMN 2.0) export: complete", requiredParameterLabels = { 0, 1 })
	public void exportCompletePlugin(PluginContext context, BPSim bpsim, File output) throws IOException {
		BPSimExport bpsimExport = new BPSimExport();
		
		// Both flags are on; in the four export plugins the first flag is set where the help text
		// names extended parameters, and the second where it names weakly referenced elements.
		boolean[] exportParams = {true, true};
		
		bpsimExport.exportPlugin(context, bpsim, output, exportParams);
	}
	
}
