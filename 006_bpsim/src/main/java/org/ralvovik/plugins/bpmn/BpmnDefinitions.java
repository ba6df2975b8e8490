package org.ralvovik.plugins.bpmn;

import java.util.ArrayList;
import java.util.Collection;

import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.models.graphbased.directed.bpmn.BPMNDiagram;

/**
 * The root element of a BPMN 2.0 file, holding the process built from one diagram.
 */
public class BpmnDefinitions {

	private final String tag;
	private final Collection<BpmnProcess> processes;

	public BpmnDefinitions(String tag, BpmnDefinitionsBuilder builder) {
		this.tag = tag;
		this.processes = builder.processes;
	}

	public Collection<BpmnProcess> getProcesses() {
		return processes;
	}

	/**
	 * The whole file: the XML declaration, this element with the BPMN and BPSim namespaces, the
	 * processes one level deeper, then the given extension text as it is.
	 */
	public String exportDefinitions(String extension) {
		String eol = System.getProperty("line.separator");
		String ret = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + eol;
		ret += "<" + tag + " xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\""
				+ " xmlns:bpsim=\"http://www.bpsim.org/schemas/1.0\""
				+ " id=\"" + tag + "\" targetNamespace=\"http://www.omg.org/bpmn20\">" + eol;
		for (BpmnProcess process : processes) {
			ret += process.exportProcess(1);
		}
		ret += extension;
		ret += "</" + tag + ">" + eol;
		return ret;
	}

	public static class BpmnDefinitionsBuilder {

		private final Collection<BpmnProcess> processes = new ArrayList<BpmnProcess>();

		public BpmnDefinitionsBuilder(PluginContext context, BPMNDiagram diagram) {
			processes.add(new BpmnProcess(diagram));
		}
	}
}
