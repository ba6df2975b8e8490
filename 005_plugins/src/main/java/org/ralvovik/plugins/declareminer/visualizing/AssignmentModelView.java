/*
 * Builds a list of graph cells from an assignment model in two passes over its constraints. The
 * first pass collects unary constraint names per activity for the vertex labels; the second turns
 * every pair of first-parameter and second-parameter branches into an arrow. Vertices are created
 * before edges because edges attach to their ports, and all cells are inserted into the graph's
 * layout cache in one call at the end.
 */
package org.ralvovik.plugins.declareminer.visualizing;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * The graph of an assignment model: one vertex per activity, labelled with its name and the
 * names of the unary constraints on it, and one arrow per binary constraint from the activity of
 * the template's first parameter to that of its second, labelled with the constraint's display
 * text. The vertices start on a circle; callers lay the graph out afterwards.
 */
public class AssignmentModelView {

	private final DGraph graph = new DGraph();

	public AssignmentModelView(AssignmentModel model) {
		List<ActivityDefinition> activities = model.getActivityDefinitions();
		// Prefilled for every activity, so the label step can call get without a null check.
		Map<ActivityDefinition, List<String>> unary = new HashMap<ActivityDefinition, List<String>>();
		for (ActivityDefinition activity : activities) {
			unary.put(activity, new ArrayList<String>());
		}
		for (ConstraintDefinition constraint : model.getConstraintDefinitions()) {
			if (constraint.getParameters().size() == 1) {
				for (ActivityDefinition activity : constraint.getBranches(constraint.getParameters().iterator().next())) {
					if (unary.containsKey(activity)) {
						unary.get(activity).add(constraint.getName());
					}
				}
			}
		}

		List<Object> cells = new ArrayList<Object>();
		Map<ActivityDefinition, DefaultGraphCell> vertices = new HashMap<ActivityDefinition, DefaultGraphCell>();
		// The radius grows with the activity count; for example, 3 activities give 400, so
		// positions range from 0 to 800 and stay non-negative.
		double radius = 100 + 100 * activities.size();
		for (int i = 0; i < activities.size(); i++) {
			ActivityDefinition activity = activities.get(i);
			String label = activity.getName();
			// Rough width estimate of 10 units per character plus 30; for example, Pay gives 60.
			int width = 10 * label.length() + 30;
			int height = 30;
			if (!unary.get(activity).isEmpty()) {
				String names = unary.get(activity).toString();
				label = "<html><center>" + label + "<br><i>" + names + "</i></center></html>";
				// Widened for the italic list of unary names, so [existence] (11 characters) needs
				// 97, and made taller for the second line.
				width = Math.max(width, 7 * names.length() + 20);
				height = 45;
			}
			DefaultGraphCell vertex = new DefaultGraphCell(label);
			// Spreads the vertices evenly by index, starting at angle 0 on the right.
			double angle = 2 * Math.PI * i / activities.size();
			GraphConstants.setBounds(vertex.getAttributes(), new Rectangle2D.Double(radius + radius * Math.cos(angle),
					radius + radius * Math.sin(angle), width, height));
			GraphConstants.setOpaque(vertex.getAttributes(), true);
			GraphConstants.setBackground(vertex.getAttributes(), new Color(255, 255, 204));
			GraphConstants.setBorder(vertex.getAttributes(), BorderFactory.createLineBorder(Color.BLACK));
			// The single port added here is child 0, which the edges below attach to.
			vertex.addPort();
			vertices.put(activity, vertex);
			cells.add(vertex);
		}

		for (ConstraintDefinition constraint : model.getConstraintDefinitions()) {
			if (constraint.getParameters().size() < 2) {
				continue;
			}
			// Parameters are taken in the collection's iteration order, and any parameters beyond
			// the first two are ignored.
			Parameter first = (Parameter) constraint.getParameters().toArray()[0];
			Parameter second = (Parameter) constraint.getParameters().toArray()[1];
			for (ActivityDefinition source : constraint.getBranches(first)) {
				for (ActivityDefinition target : constraint.getBranches(second)) {
					// Branches that name activities outside the model have no vertex and get no
					// arrow.
					if (vertices.containsKey(source) && vertices.containsKey(target)) {
						DefaultEdge edge = new DefaultEdge(constraint.getDisplay());
						edge.setSource(vertices.get(source).getChildAt(0));
						edge.setTarget(vertices.get(target).getChildAt(0));
						GraphConstants.setLineEnd(edge.getAttributes(), GraphConstants.ARROW_CLASSIC);
						GraphConstants.setEndFill(edge.getAttributes(), true);
						GraphConstants.setLabelAlongEdge(edge.getAttributes(), true);
						cells.add(edge);
					}
				}
			}
		}
		graph.getGraphLayoutCache().insert(cells.toArray());
	}

	public DGraph getGraph() {
		return graph;
	}
}
