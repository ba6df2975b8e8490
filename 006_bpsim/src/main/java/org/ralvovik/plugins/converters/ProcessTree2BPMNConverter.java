package org.ralvovik.plugins.converters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.models.graphbased.NodeID;
import org.ralvovik.models.graphbased.directed.bpmn.BPMNDiagram;
import org.ralvovik.models.graphbased.directed.bpmn.BPMNNode;
import org.ralvovik.models.graphbased.directed.bpmn.elements.Activity;
import org.ralvovik.models.graphbased.directed.bpmn.elements.Event;
import org.ralvovik.models.graphbased.directed.bpmn.elements.Gateway;
import org.ralvovik.models.graphbased.directed.bpmn.elements.Gateway.GatewayType;
import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.Task;

/**
 * Translates a block-structured process tree into a BPMN diagram between a start event labelled
 * "Start" and an end event. Tasks become activities and tree events intermediate events. A
 * sequence only chains its children. A choice or parallel block becomes a split and a join
 * gateway, with a flow from the split straight to the first BPMN node of each child. A loop
 * becomes an entry gateway before the do child and a split gateway after it, from which the redo
 * child leads back to the entry and the exit child leads on.
 */
public class ProcessTree2BPMNConverter {

	private BPMNDiagram diagram;
	private Map<NodeID, UUID> idMap;

	/**
	 * Returns the diagram and the map from the id of each BPMN activity, intermediate event and
	 * split gateway to the ID of the tree node it stands for; sequences have no entry. The flag is
	 * not used.
	 */
	public Object[] convert(PluginContext context, ProcessTree tree, boolean flag) {
		diagram = new BPMNDiagram(tree.getName());
		idMap = new HashMap<NodeID, UUID>();
		Event start = diagram.addEvent("Start", Event.EventType.START);
		Event end = diagram.addEvent("End", Event.EventType.END);
		BPMNNode[] ends = null;
		for (Node node : tree.getNodes()) {
			if (node.getIncomingEdges().isEmpty()) {
				ends = translate(node);
				break;
			}
		}
		if (ends == null) {
			diagram.addFlow(start, end);
		} else {
			diagram.addFlow(start, ends[0]);
			diagram.addFlow(ends[1], end);
		}
		return new Object[] { diagram, idMap };
	}

	/**
	 * Returns the first and the last BPMN node of the sub-tree, or null for a sub-tree without any,
	 * such as an empty sequence.
	 */
	private BPMNNode[] translate(Node node) {
		if (node instanceof Task) {
			Activity activity = diagram.addActivity(node.getName(), node instanceof Task.Automatic);
			idMap.put(activity.getId(), node.getID());
			return new BPMNNode[] { activity, activity };
		}
		if (!(node instanceof Block)) {
			Event event = diagram.addEvent(node.getName(), Event.EventType.INTERMEDIATE);
			idMap.put(event.getId(), node.getID());
			return new BPMNNode[] { event, event };
		}
		Block block = (Block) node;
		List<Node> children = block.getChildren();
		if (block instanceof Block.Seq) {
			BPMNNode[] ends = null;
			for (Node child : children) {
				BPMNNode[] part = translate(child);
				if (part == null) {
					continue;
				}
				if (ends == null) {
					ends = part;
				} else {
					diagram.addFlow(ends[1], part[0]);
					ends = new BPMNNode[] { ends[0], part[1] };
				}
			}
			return ends;
		}
		if (block instanceof Block.XorLoop || block instanceof Block.DefLoop) {
			Gateway entry = diagram.addGateway(block.getName(), GatewayType.EXCLUSIVE);
			Gateway split = diagram.addGateway(block.getName(),
					block instanceof Block.DefLoop ? GatewayType.EVENTBASED : GatewayType.EXCLUSIVE);
			idMap.put(split.getId(), block.getID());
			BPMNNode last = split;
			for (int i = 0; i < children.size(); i++) {
				BPMNNode[] part = translate(children.get(i));
				BPMNNode from = i == 0 ? entry : split;
				BPMNNode to = i == 0 ? split : i == 1 ? entry : null;
				if (part == null) {
					if (to != null) {
						diagram.addFlow(from, to);
					}
					continue;
				}
				diagram.addFlow(from, part[0]);
				if (to != null) {
					diagram.addFlow(part[1], to);
				} else {
					last = part[1];
				}
			}
			return new BPMNNode[] { entry, last };
		}
		GatewayType splitType = GatewayType.EXCLUSIVE;
		GatewayType joinType = GatewayType.EXCLUSIVE;
		if (block instanceof Block.And) {
			splitType = joinType = GatewayType.PARALLEL;
		} else if (block instanceof Block.Or) {
			splitType = joinType = GatewayType.INCLUSIVE;
		} else if (block instanceof Block.Def) {
			splitType = GatewayType.EVENTBASED;
		}
		Gateway split = diagram.addGateway(block.getName(), splitType);
		Gateway join = diagram.addGateway(block.getName(), joinType);
		idMap.put(split.getId(), block.getID());
		for (Node child : children) {
			BPMNNode[] part = translate(child);
			if (part == null) {
				diagram.addFlow(split, join);
			} else {
				diagram.addFlow(split, part[0]);
				diagram.addFlow(part[1], join);
			}
		}
		return new BPMNNode[] { split, join };
	}
}
