/*
 * Holds the BPSim data for a process together with the BPMN model it describes, and writes that
 * data out as an XML fragment. exportBPSim wraps the text produced by BPSimData in a relationship
 * element and an extensionElements element, each level indented one step deeper than the last. The
 * boolean module flags pass through unchanged.
 */
package org.ralvovik.plugins.bpsim.scenario;

import org.ralvovik.models.graphbased.directed.bpmn.BPMNDiagram;
import org.ralvovik.plugins.bpmn.BpmnDefinitions;
import org.ralvovik.plugins.bpsim.utility.Util;

public class BPSim {

	private BPSimData bpsimData;
	private BPMNDiagram bpmnDiagram;
	private BpmnDefinitions bpmnDefinitions;

	public BPSimData getBpsimData() {
		return bpsimData;
	}

	public void setBpsimData(BPSimData bpsimData) {
		this.bpsimData = bpsimData;
	};

	@Deprecated
	public BPMNDiagram getBpmnDiagram() {
		return bpmnDiagram;
	}

	@Deprecated
	public void setBpmnDiagram(BPMNDiagram bpmnDiagram) {
		this.bpmnDiagram = bpmnDiagram;
	}

	public BpmnDefinitions getBpmnDefinitions() {
		return bpmnDefinitions;
	}

	public void setBpmnDefinitions(BpmnDefinitions bpmnDefinitions) {
		this.bpmnDefinitions = bpmnDefinitions;
	}

	public String exportBPSim(int length, boolean[] modules) {

		String lineSeparator = System.getProperty("line.separator");
		String indent = Util.Indent(length);
		String indent1 = Util.Indent(length + 1);
		String ret = "";
		ret += indent + "<relationship type=\"BPSimData\">" + lineSeparator;
		ret += indent1 + "<extensionElements>" + lineSeparator;
		// A NullPointerException is thrown here if no BPSimData was set before export.
		ret += this.bpsimData.exportBPSimData(length + 2, modules);
		ret += indent1 + "</extensionElements>" + lineSeparator;
		ret += indent + "</relationship>" + lineSeparator;
		return ret;

	}

}
