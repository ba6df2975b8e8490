package org.ralvovik.plugins.transitionsystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.deckfour.xes.model.XLog;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.ralvovik.models.jgraph.visualization.ProMJGraphPanel;

import tsp.eventlog.service.ProcessServices;

/** Finds and drives the parts of the screens the way a user's clicks would. */
public class Screens {

	public static <T> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/** The vertex labels of a graph panel. */
	public static Set<String> nodes(ProMJGraphPanel panel) {
		Set<String> nodes = new TreeSet<String>();
		for (Object cell : panel.getGraph().getRoots()) {
			if (!(cell instanceof DefaultEdge)) {
				nodes.add(panel.getGraph().convertValueToString(cell));
			}
		}
		return nodes;
	}

	/** The vertex cell with this label. */
	public static Object cell(ProMJGraphPanel panel, String label) {
		JGraph graph = panel.getGraph();
		for (Object cell : graph.getRoots()) {
			if (label.equals(graph.convertValueToString(cell)) && !(cell instanceof DefaultEdge)) {
				return cell;
			}
		}
		throw new AssertionError("no node " + label);
	}

	public static void click(Component component) {
		component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
	}

	/** What "Update to data source" stores: every log of the folder as a process. */
	public static void store(ProcessServices services, List<List<XLog>> logs) throws Exception {
		services.TruncateAll();
		for (List<XLog> log : logs) {
			services.createProcessFromLog(log.get(0));
		}
	}
}
