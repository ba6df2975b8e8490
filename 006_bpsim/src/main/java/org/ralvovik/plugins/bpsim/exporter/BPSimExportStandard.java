/*
 * Registers the plain BPSim export, writing the model to a .bpmn file through a new BPSimExport
 * with both flags off. No state is kept between calls, and write errors propagate as IOException.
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

@Plugin(name = "BPSim export", 
parameterLabels = {"BPSim", "File" }, 
returnLabels = {  }, 
returnTypes = {  }, 
userAccessible = true, 
help = "Exports a BPSim model as a bpmn file")

@UIExportPlugin(description = "BPMN 2.0: BPSim" , extension = "bpmn")
public class BPSimExportStandard {
	// requiredParameterLabels {0, 1} ties this method's model and file arguments to the "BPSim"
	// and "File" labels declared on the class.
	@UITopiaVariant(
			affiliation = "Eindhoven University of Technology",
			author = "Jane Example",
			email = "jane.example@university.example"
	)
	@PluginVariant(variantLabel = "BPSim XML (BPMN 2.0) export", requiredParameterLabels = { 0, 1 })
	public void exportCompletePlugin(PluginContext context, BPSim bpsim, File output) throws IOException {
		BPSimExport bpsimExport = new BPSimExport();
		
		// Neither flag is set, which matches a help text naming no extended parameters and no weak
		// references.
		boolean[] exportParams = {false,false};
		
		bpsimExport.exportPlugin(context, bpsim, output, exportParams);
	}
	
}
