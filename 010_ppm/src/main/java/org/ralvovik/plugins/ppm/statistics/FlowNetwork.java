/*
 * Replays a trace's model edits into a directed graph for max-flow queries. Each node id maps to a
 * list of CapacityEdges. Every created edge adds a forward edge of capacity 1 to its source's list
 * and a linked reverse edge of capacity 0 to its target's list, while flow is held separately per
 * edge. maxFlow repeatedly finds an augmenting path by depth-first search and pushes its
 * bottleneck. findMatchingGateways compares gateways with it, and findMatchingBlock walks edges
 * between two gateways.
 */
package org.ralvovik.plugins.ppm.statistics;

import java.util.ArrayList;
import java.util.HashMap;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.plugins.simplelogoperations.XLogFunctions;

public class FlowNetwork {

	/**
	 * Each list holds the node's forward edges plus the reverse edges of edges ending at it.
	 */
	public HashMap<String, ArrayList<CapacityEdge>> nodes;
	/**
	 * A reverse edge carries the negative of its forward edge's flow.
	 */
	public HashMap<CapacityEdge, Integer> flow;
	public ArrayList<String> gateways;
	public String start_event;
	public String end_event;
	
	public FlowNetwork(XTrace trace) {
		nodes = new HashMap<String, ArrayList<CapacityEdge>>();
		flow = new HashMap<CapacityEdge, Integer>();
		gateways = new ArrayList<String>();
		this.start_event = "";
		this.end_event = "";
		
		for (XEvent event : trace) {
			String activity = XLogFunctions.getName(event).toUpperCase();
			if (event.getAttributes().containsKey("id")) {
				String id = event.getAttributes().get("id").toString();
				if (activity.equals("CREATE_ACTIVITY")) {
					addNode(id);
				} else if (activity.equals("CREATE_START_EVENT")) {
					addStartEvent(id);
				} else if (activity.equals("CREATE_END_EVENT")) {
					addEndEvent(id);
				} else if (activity.equals("CREATE_XOR") || activity.equals("CREATE_AND")) {
					addGateway(id);
				} else if (activity.equals("CREATE_EDGE")) {
					String source = event.getAttributes().get("source_node_id").toString();
					String target = event.getAttributes().get("target_node_id").toString();
					addEdge(id, source, target);
				} else if (activity.equals("DELETE_ACTIVITY")) {
					removeNode(id);
				} else if (activity.equals("DELETE_START_EVENT")) {
					removeStartEvent(id);
				} else if (activity.equals("DELETE_END_EVENT")) {
					removeEndEvent(id);
				} else if (activity.equals("DELETE_XOR") || activity.equals("DELETE_AND")) {
					removeGateway(id);
				} else if (activity.equals("DELETE_EDGE")) {
					removeEdge(id);
				} else if (activity.equals("RECONNECT_EDGE")) {
					try {
						String source = event.getAttributes().get("source_node_id").toString();
						String target = event.getAttributes().get("target_node_id").toString();
						
						// A reconnect is applied only when both new endpoints are known node ids.
						// A missing attribute throws from toString, and the event is ignored.
						if (nodes.containsKey(source) && nodes.containsKey(target)) {
							removeEdge(id);
							addEdge(id, source, target);
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	public void addNode(String node) {
		nodes.put(node, new ArrayList<CapacityEdge>());
	}
	
	/**
	 * The key stays with an empty list, so edges can still be attached to this id later.
	 */
	public void removeNode(String node) {
		nodes.put(node, new ArrayList<CapacityEdge>());
	}
	
	public void addStartEvent(String start) {
		this.addNode(start);
		this.start_event = start;
	}
	
	public void removeStartEvent(String start) {
		this.removeNode(start);
		this.start_event = "";
	}
	
	public void addEndEvent(String end) {
		this.addNode(end);
		this.end_event = end;
	}
	
	public void removeEndEvent(String end) {
		this.removeNode(end);
		this.end_event = "";
	}
	
	public void addGateway(String gw) {
		addNode(gw);
		this.gateways.add(gw);
	}
	
	public void removeGateway(String gw) {
		removeNode(gw);
		this.gateways.remove(gw);
	}
	
	public ArrayList<CapacityEdge> getEdges(String node) {
		return nodes.get(node);
	}
	
	public void addEdge(String id, String source, String target) {
		if (source.equals(target)) {
			System.out.println("ERROR");
		}
		CapacityEdge edge = new CapacityEdge(id, source, target, 1);
		CapacityEdge redge = new CapacityEdge(id, target, source, 0);
		// Both edges share the id and point at each other, so removeEdge(CapacityEdge) drops both,
		// starting from either one.
		edge.setRedge(redge);
		redge.setRedge(edge);
		
		nodes.get(source).add(edge);
		nodes.get(target).add(redge);
		flow.put(edge, new Integer(0));
		flow.put(redge, new Integer(0));
	}
	
	/**
	 * The first edge found may be either the forward or the reverse one; both are removed either
	 * way.
	 */
	public void removeEdge(String id) {
		for (String key : nodes.keySet()) {
			for (CapacityEdge edge : nodes.get(key)) {
				if (edge.getId().equals(id)) {
					removeEdge(edge);
					return;
				}
			}
		}
	}
	
	public void removeEdge(String id, String source) {
		ArrayList<CapacityEdge> edges = nodes.get(source);
		for (CapacityEdge edge : edges) {
			if(edge.getId().equals(id)){
				removeEdge(edge);
				return;
			}
		}
	}
	
	public void removeEdge(CapacityEdge edge) {
		nodes.get(edge.getSource()).remove(edge);
		nodes.get(edge.getTarget()).remove(edge.getRedge());
		flow.remove(edge);
		flow.remove(edge.getRedge());
	}
	
	private void resetFlow() {
		for (CapacityEdge edge : flow.keySet()) {
			flow.put(edge, new Integer(0));
		}
	}
	
	/**
	 * Depth-first search over edges whose residual (capacity minus flow) is positive. path maps
	 * each chosen edge to its residual and is shared across the recursion. Edges are removed again
	 * on backtracking, and skipping edges already on the path stops cycles. An empty map means no
	 * route was found.
	 */
	public HashMap<CapacityEdge, Integer> findPath(String source, String target, HashMap<CapacityEdge, Integer> path) {
		if (source.equals(target)) {
			return path;
		}
		for (CapacityEdge edge : getEdges(source)) {
			int residual = edge.getCapacity() - flow.get(edge).intValue();
			if (residual > 0 && !path.containsKey(edge)) {
				path.put(edge, residual);
				HashMap<CapacityEdge, Integer> result = findPath(edge.getTarget(), target, path);
				if (!result.isEmpty()) {
					return result;
				}
				path.remove(edge);
			}
		}
		return new HashMap<CapacityEdge, Integer>();
	}
	
	/**
	 * Flow is reset, then augmented until no path remains. Example: routes g1→a→g2 and g1→b→g2
	 * each carry one unit, giving 2.
	 */
	public int maxFlow(String source, String target) {
		resetFlow();
		HashMap<CapacityEdge, Integer> path = findPath(source, target, new HashMap<CapacityEdge, Integer>());
		while(!path.isEmpty()) {
			int fl = Integer.MAX_VALUE;
			for (Edge edge : path.keySet()) {
				int res = path.get(edge).intValue();
				if (res < fl) {
					fl = res;
				}
			}
			for (CapacityEdge edge : path.keySet()) {
				flow.put(edge, flow.get(edge).intValue()+fl);
				// The reverse edge loses the same amount, which raises its residual so a later
				// path can cancel this flow.
				flow.put(edge.getRedge(), flow.get(edge.getRedge()).intValue()-fl);
			}
			path = findPath(source, target, new HashMap<CapacityEdge, Integer>());
		}
		// Summing the source's whole list gives net outflow, since reverse edges there hold
		// negative flow for any flow entering the source.
		int sum = 0;
		for (CapacityEdge edge : getEdges(source)) {
			sum += flow.get(edge).intValue();
		}
		return sum;
	}
	
	/**
	 * A temporary edge with id "-1" from the end event to the start event lets flow run back
	 * around. A gateway is listed, always with value 0, when more than one unit can pass from gw
	 * to it or back.
	 */
	public CountHashMap findMatchingGateways(String gw) {
		if (!this.end_event.equals("") && !this.start_event.equals("")) {
			addEdge("-1", end_event, start_event);
		}
		CountHashMap res = new CountHashMap();
		for (String gw2 : this.gateways) {
			if (!gw.equals(gw2)) {
				if (!(this.maxFlow(gw, gw2)<=1 && this.maxFlow(gw2, gw)<=1)) {
					res.put(gw2, 0);
				}
			}
		}
		removeEdge("-1");
		return res;
	}
	
	/**
	 * Returns gw1, then the edge ids and node ids reached depth-first from gw1, then gw2. The
	 * result is empty if gw2 was never reached.
	 */
	public ArrayList<String> findMatchingBlock(String gw1, String gw2) {
		ArrayList<String> result = new ArrayList<String>();
		result.add(gw1);
		boolean found = addChildren(result, gw1, gw2);
		result.add(gw2);
		if (found) {
			return result;
		}
		return new ArrayList<String>();
	}
	
	/**
	 * The list doubles as the visited set, and reverse edges are followed too. Once found is true,
	 * || short-circuits, so later targets are listed but not searched.
	 */
	private boolean addChildren(ArrayList<String> list, String node, String end) {
		boolean found = false;
		for (int i = 0; i < nodes.get(node).size(); i++) {
			Edge edge = nodes.get(node).get(i);
			list.add(edge.getId());
			if (edge.getTarget().equals(end)) {
				found = true;
			} else if(!list.contains(edge.getTarget())){
				list.add(edge.getTarget());
				found = found || addChildren(list, edge.getTarget(), end);
			}
		}
		return found;
	}
}
