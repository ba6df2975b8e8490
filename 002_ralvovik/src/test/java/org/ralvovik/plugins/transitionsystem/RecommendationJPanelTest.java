/*
 * Runs the recommender screen end to end. Setup stores the sample logs and computes label and
 * properties similarity for the process of each log list, then RecommenderVisualization builds the
 * screen. Selecting calculate capacity in the left graph and clicking it must list recommendation
 * rows. Clicking a row must show its process with the recommended activity in red, and choosing
 * another process must redraw the left graph and clear the rows.
 */
package org.ralvovik.plugins.transitionsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.deckfour.xes.model.XLog;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;
import org.junit.Test;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.models.jgraph.visualization.ProMJGraphPanel;
import org.ralvovik.plugins.recommender.EventLogsRepository;
import org.ralvovik.plugins.recommender.RecommenderPlugin;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import tsp.eventlog.service.ProcessServices;

public class RecommendationJPanelTest {

	/**
	 * Rows are the labels that start with a number, a colon and a space, such as "1: check credit
	 * (2, z=2) = 1.000".
	 */
	private static List<String> rows(JComponent panel) {
		List<String> rows = new ArrayList<String>();
		for (JLabel label : Screens.find(panel, JLabel.class)) {
			if (label.getText().matches("\\d+: .*")) {
				rows.add(label.getText());
			}
		}
		return rows;
	}

	@Test
	public void clickedActivityGetsRecommendationsAndAClickedRowShowsItsProcess() throws Exception {
		DefaultPluginContext context = new DefaultPluginContext();
		EventLogsRepository repository = RecommenderPlugin.procreate(context);
		ProcessServices services = repository.getProcessServices();
		Screens.store(services, repository.getXesEventLogs());
		MaxentTagger tagger = new MaxentTagger("models//english-left3words-distsim.tagger");
		// Only the first log of each list is passed in, and importing an already stored name
		// returns that process's id.
		for (List<XLog> logs : repository.getXesEventLogs()) {
			int id = services.createProcessFromLog(logs.get(0));
			services.calculateAndStoreSimilarity(tagger, id, 0.5, "labels-matching");
			services.calculateAndStorePropertiesSimilarity(id, 0.5, 0.5, "properties-matching");
		}

		JComponent panel = new RecommenderVisualization().visualize(context, repository);
		// the control block, the first row, fits a 1280 pixel wide screen
		assertTrue(panel.getComponent(0).getPreferredSize().width <= 1280);
		ProMJGraphPanel left = Screens.find(panel, ProMJGraphPanel.class).get(0);
		// The left graph starts on customer_orders and shows its eight activities, sorted by name.
		assertEquals("[accept, calculate capacity, check credit, check system, receive order, reject, send e-mail, "
				+ "send e-mail2]", Screens.nodes(left).toString());
		// The recommendations come from the graph's selected cell, so the selection is set before
		// the click.
		left.getGraph().setSelectionCell(Screens.cell(left, "calculate capacity"));
		Screens.click(left.getComponent());

		List<String> rows = rows(panel);
		// Two rows start with "1: ", so numbering restarts in each list of recommendations.
		assertEquals(11, rows.size());
		assertEquals("1: check credit (2, z=2) = 1.000", rows.get(0));
		assertTrue(rows.contains("2: plan shipment (3, z=3) = 0.833"));
		assertTrue(rows.contains("1: receive application (2, k=1) = 0.500"));

		for (JLabel label : Screens.find(panel, JLabel.class)) {
			if (label.getText().startsWith("2: plan shipment")) {
				// The click goes to the label's parent, the row that holds it.
				Screens.click(label.getParent());
			}
		}
		List<String> red = new ArrayList<String>();
		for (ProMJGraphPanel graph : Screens.find(panel, ProMJGraphPanel.class)) {
			// Every graph panel is searched, and exactly one cell in all of them may carry a red
			// background.
			for (Object cell : graph.getGraph().getRoots()) {
				AttributeMap attributes = graph.getGraph().getModel().getAttributes(cell);
				if (Color.RED.equals(GraphConstants.getBackground(attributes))) {
					red.add(graph.getGraph().convertValueToString(cell));
				}
			}
		}
		assertEquals("[plan shipment]", red.toString());

		for (JComboBox<?> box : Screens.find(panel, JComboBox.class)) {
			// The process selector is found by its first item, customer_orders.
			if (box.getItemAt(0).equals("customer_orders")) {
				box.setSelectedItem("shipments");
			}
		}
		assertEquals("[calculate capacity, check system, plan shipment, receive order, reject, send e-mail, "
				+ "send invoice]", Screens.nodes(Screens.find(panel, ProMJGraphPanel.class).get(0)).toString());
		// Choosing another process removes the rows of the earlier selection.
		assertEquals(0, rows(panel).size());
	}
}
