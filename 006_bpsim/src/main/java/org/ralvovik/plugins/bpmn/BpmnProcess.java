/*
 * Writes a BPMNDiagram as the string of one BPMN 2.0 process element. Events come first, then
 * activities, then gateways, then sequence flows, each on its own line one indent deeper than the
 * process tag. Node ids all come from id(), so the sourceRef and targetRef of each flow match the
 * ids written earlier. The process id is fixed at construction, so repeated exports of one object
 * agree.
 */
package org.ralvovik.plugins.bpmn;

import java.util.UUID;

import org.ralvovik.models.graphbased.directed.bpmn.BPMNDiagram;
import org.ralvovik.models.graphbased.directed.bpmn.BPMNNode;
import org.ralvovik.models.graphbased.directed.bpmn.elements.Activity;
import org.ralvovik.models.graphbased.directed.bpmn.elements.Event;
import org.ralvovik.models.graphbased.directed.bpmn.elements.Flow;
import org.ralvovik.models.graphbased.directed.bpmn.elements.Gateway;
import org.ralvovik.plugins.bpsim.utility.Util;

/**
 * The BPMN process of a diagram. Its id is "proc_" and a fresh UUID, in lower case. Element ids
 * are the diagram ids with spaces turned into underscores, in lower case, the same form the BPSim
 * element parameters use to refer to them.
 */
public class BpmnProcess {

	/**
	 * UUID.toString is already lower-case hexadecimal.
	 */
	private final String id = "proc_" + UUID.randomUUID();
	private final BPMNDiagram diagram;

	public BpmnProcess(BPMNDiagram diagram) {
		this.diagram = diagram;
	}

	public String getId() {
		return id;
	}

	public String exportProcess(int length) {
		String eol = System.getProperty("line.separator");
		String indent = Util.Indent(length);
		String indent1 = Util.Indent(length + 1);
		String ret = indent + "<process id=\"" + id + "\"" + name(diagram.getLabel()) + " isExecutable=\"false\">" + eol;
		for (Event event : diagram.getEvents()) {
			// Event types other than START and END are written as intermediateCatchEvent.
			String element = event.getEventType() == Event.EventType.START ? "startEvent"
					: event.getEventType() == Event.EventType.END ? "endEvent" : "intermediateCatchEvent";
			ret += indent1 + "<" + element + " id=\"" + id(event) + "\"" + name(event.getLabel()) + "/>" + eol;
		}
		for (Activity activity : diagram.getActivities()) {
			String element = activity.isAutomatic() ? "serviceTask" : "userTask";
			ret += indent1 + "<" + element + " id=\"" + id(activity) + "\"" + name(activity.getLabel()) + "/>" + eol;
		}
		for (Gateway gateway : diagram.getGateways()) {
			String element;
			switch (gateway.getGatewayType()) {
				case PARALLEL :
					element = "parallelGateway";
					break;
				case INCLUSIVE :
					element = "inclusiveGateway";
					break;
				case EVENTBASED :
					element = "eventBasedGateway";
					break;
				// Exclusive gateways and any type not listed above fall here.
				default :
					element = "exclusiveGateway";
			}
			// Counts by identity over all flows, once per gateway.
			int in = 0, out = 0;
			for (Flow flow : diagram.getFlows()) {
				in += flow.getTarget() == gateway ? 1 : 0;
				out += flow.getSource() == gateway ? 1 : 0;
			}
			// For example, 1 in and 2 out gives Diverging, 2 in and 1 out gives Converging, 2 and
			// 2 gives Mixed, and 1 and 1 gives Unspecified.
			String direction = out > 1 && in > 1 ? "Mixed" : out > 1 ? "Diverging" : in > 1 ? "Converging" : "Unspecified";
			ret += indent1 + "<" + element + " id=\"" + id(gateway) + "\"" + name(gateway.getLabel())
					+ " gatewayDirection=\"" + direction + "\"/>" + eol;
		}
		for (Flow flow : diagram.getFlows()) {
			// Flow ids are normalised the same way as node ids.
			ret += indent1 + "<sequenceFlow id=\"" + flow.getEdgeID().replaceAll(" ", "_").toLowerCase()
					+ "\" sourceRef=\"" + id(flow.getSource()) + "\" targetRef=\"" + id(flow.getTarget()) + "\"/>" + eol;
		}
		ret += indent + "</process>" + eol;
		return ret;
	}

	/**
	 * An id such as "Task 1" becomes "task_1".
	 */
	private static String id(BPMNNode node) {
		return node.getId().toString().replaceAll(" ", "_").toLowerCase();
	}

	private static String name(String label) {
		if (label == null) {
			return "";
		}
		// & is replaced first so the entities added next are not escaped again; "A & B" becomes
		// name="A &amp; B". A null label drops the attribute.
		return " name=\"" + label.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"";
	}
}
