package org.ralvovik.plugins.ppm.ppmchart.model;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.plugins.simplelogoperations.XLogFunctions;

/**
 * Rebuilds the diagram from a log of editing events, replayed in time order over all traces, and
 * measures distances in it. A distance counts hops in the undirected graph in which every edge is
 * a step between its two end nodes: a node is 1 away from its edges and 2 from its neighbours.
 * Unknown ids and unconnected pairs are infinitely far apart.
 */
public class BPMNModel 
{
	private static final String[] NODE_KINDS = { "ACTIVITY", "START_EVENT", "END_EVENT", "XOR", "AND" };

	private HashMap<String, Node> nodes = new HashMap<String, Node>();
	private HashMap<String, Edge> edges = new HashMap<String, Edge>();
	private Node startNode = null;
	// Whether deleted elements still take part in distances.
	private boolean keepDeleted;
	private HashMap<String, Integer> distancesFromStart = null;
	private HashMap<String, HashMap<String, Integer>> distanceCache = new HashMap<String, HashMap<String, Integer>>();

	/**
	 * @param log the editing events.
	 * @param keepDeleted whether deleted elements stay in the graph.
	 * @param fromStart whether distances from the start will be asked for; they are computed here.
	 * @param pairwise whether distances between elements will be asked for; they are cached.
	 */
	public BPMNModel (XLog log, boolean keepDeleted, boolean fromStart, boolean pairwise)
	{
		this.keepDeleted = keepDeleted;
		ArrayList<ComparableXEvent> events = new ArrayList<ComparableXEvent>();
		for (XTrace trace : log)
			for (XEvent event : trace)
				events.add(new ComparableXEvent(event));
		Collections.sort(events);
		for (ComparableXEvent event : events)
			replay(event.getEvent());
		if (!pairwise)
			distanceCache = null;
		if (fromStart)
			computeDistancesFromStart();
	}

	private void replay (XEvent event)
	{
		XAttributeMap map = event.getAttributes();
		if (!map.containsKey("id"))
			return;
		String id = XLogFunctions.getStringValue(map.get("id"));
		String activity = XLogFunctions.getName(event).toUpperCase();
		for (String kind : NODE_KINDS)
		{
			if (!activity.endsWith("_" + kind))
				continue;
			Node node = nodes.get(id);
			if (activity.startsWith("CREATE_"))
			{
				if (node == null)
				{
					node = new Node(id, Node.TYPE.valueOf(kind), -1, -1);
					nodes.put(id, node);
				}
				node.setType(Node.TYPE.valueOf(kind));
				if (kind.equals("START_EVENT"))
					startNode = node;
			}
			if (node != null && (activity.startsWith("CREATE_") || activity.startsWith("MOVE_")))
			{
				if (map.containsKey("x"))
					node.setX(XLogFunctions.getLongValue(map.get("x")));
				if (map.containsKey("y"))
					node.setY(XLogFunctions.getLongValue(map.get("y")));
			}
			else if (node != null && activity.startsWith("DELETE_"))
				node.setDeleted(true);
			return;
		}
		if (activity.equals("CREATE_EDGE") || activity.equals("RECONNECT_EDGE"))
		{
			// An end that a reconnect does not name keeps its old node.
			Edge old = edges.get(id);
			Node source = map.containsKey("source_node_id") ? node(XLogFunctions.getStringValue(map.get("source_node_id"))) : (old == null ? null : old.getSource());
			Node target = map.containsKey("target_node_id") ? node(XLogFunctions.getStringValue(map.get("target_node_id"))) : (old == null ? null : old.getTarget());
			if (source != null && target != null)
				edges.put(id, new Edge(id, source, target));
		}
		else if (activity.equals("DELETE_EDGE") && edges.containsKey(id))
			edges.get(id).setDeleted(true);
	}

	/**
	 * An edge end not created yet becomes an untyped placeholder, typed when its create follows.
	 */
	private Node node (String id)
	{
		if (!nodes.containsKey(id))
			nodes.put(id, new Node(id, -1, -1));
		return nodes.get(id);
	}

	private boolean isKnown (String id)
	{
		if (nodes.containsKey(id))
			return keepDeleted || !nodes.get(id).isDeleted();
		if (edges.containsKey(id))
			return keepDeleted || !edges.get(id).isDeleted();
		return false;
	}

	private HashMap<String, ArrayList<String>> neighbours ()
	{
		HashMap<String, ArrayList<String>> neighbours = new HashMap<String, ArrayList<String>>();
		for (Edge edge : edges.values())
		{
			if (!isKnown(edge.getId()) || !isKnown(edge.getSource().getId()) || !isKnown(edge.getTarget().getId()))
				continue;
			for (Node end : new Node[] { edge.getSource(), edge.getTarget() })
			{
				if (!neighbours.containsKey(end.getId()))
					neighbours.put(end.getId(), new ArrayList<String>());
				if (!neighbours.containsKey(edge.getId()))
					neighbours.put(edge.getId(), new ArrayList<String>());
				neighbours.get(end.getId()).add(edge.getId());
				neighbours.get(edge.getId()).add(end.getId());
			}
		}
		return neighbours;
	}

	/**
	 * Breadth-first search from all given ids at once.
	 */
	private HashMap<String, Integer> distancesFrom (Collection<String> starts)
	{
		HashMap<String, ArrayList<String>> neighbours = neighbours();
		HashMap<String, Integer> distances = new HashMap<String, Integer>();
		ArrayDeque<String> queue = new ArrayDeque<String>();
		for (String start : starts)
		{
			distances.put(start, 0);
			queue.add(start);
		}
		while (!queue.isEmpty())
		{
			String id = queue.poll();
			if (!neighbours.containsKey(id))
				continue;
			for (String next : neighbours.get(id))
			{
				if (!distances.containsKey(next))
				{
					distances.put(next, distances.get(id) + 1);
					queue.add(next);
				}
			}
		}
		return distances;
	}

	/**
	 * The start is the last start event created; without one, every node that no edge targets.
	 */
	private void computeDistancesFromStart ()
	{
		ArrayList<String> starts = new ArrayList<String>();
		if (startNode != null && isKnown(startNode.getId()))
			starts.add(startNode.getId());
		else
		{
			for (Node node : nodes.values())
				if (isKnown(node.getId()))
					starts.add(node.getId());
			for (Edge edge : edges.values())
				if (isKnown(edge.getId()))
					starts.remove(edge.getTarget().getId());
		}
		distancesFromStart = distancesFrom(starts);
		for (Node node : nodes.values())
			node.setDistance(toDistance(distancesFromStart.get(node.getId())));
	}

	private double toDistance (Integer hops)
	{
		return hops == null ? Double.POSITIVE_INFINITY : hops.doubleValue();
	}

	/**
	 * Every sort standard measures hops from the start.
	 */
	public double getDistanceFromStart (String elementId, String sortStandard)
	{
		if (distancesFromStart == null)
			computeDistancesFromStart();
		if (!isKnown(elementId))
			return Double.POSITIVE_INFINITY;
		return toDistance(distancesFromStart.get(elementId));
	}

	public double getDistance (String elementId1, String elementId2)
	{
		if (!isKnown(elementId1) || !isKnown(elementId2))
			return Double.POSITIVE_INFINITY;
		HashMap<String, Integer> distances = distanceCache == null ? null : distanceCache.get(elementId1);
		if (distances == null)
		{
			distances = distancesFrom(Collections.singleton(elementId1));
			if (distanceCache != null)
				distanceCache.put(elementId1, distances);
		}
		return toDistance(distances.get(elementId2));
	}
}
