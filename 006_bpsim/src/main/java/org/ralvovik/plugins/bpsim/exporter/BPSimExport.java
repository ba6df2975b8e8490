package org.ralvovik.plugins.bpsim.exporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.plugins.bpsim.scenario.BPSim;

/**
 * Writes a BPSim model as one BPMN 2.0 file: the BPMN definitions with the process, and the BPSim
 * data as a relationship inside them. modules[0] adds the extended parameters, modules[1] the
 * element parameters that have no BPMN element and are referenced by the tree element's id.
 */
public class BPSimExport {

	public void exportPlugin(PluginContext context, BPSim bpsim, File file, boolean[] modules) throws IOException {
		String bpsimData = bpsim.exportBPSim(1, modules);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			writer.write(bpsim.getBpmnDefinitions().exportDefinitions(bpsimData));
		}
	}
}
