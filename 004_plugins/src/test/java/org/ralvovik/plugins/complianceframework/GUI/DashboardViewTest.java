/*
 * Drives the compliance dashboard's Swing views over the Loans example. It covers the visualizer's
 * tabs, the problem tree, filtering cases by a chosen problem, CSV export of the tree, the chart
 * with empty replays, the table models, and tree selection and pruning. JUnit makes a new instance
 * per test method, so each test gets its own dashboard; the last test changes that dashboard's
 * thresholds.
 */
package org.ralvovik.plugins.complianceframework.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.junit.Test;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.plugins.complianceframework.example.Loans;
import org.ralvovik.plugins.complianceframework.filter.DeviationFilterPlugin;
import org.ralvovik.plugins.complianceframework.model.ComplianceDashboard;
import org.ralvovik.plugins.complianceframework.model.DashboardAlignment;
import org.ralvovik.plugins.complianceframework.model.DashboardResultReplay;
import org.ralvovik.plugins.complianceframework.model.ProblemSentenceObject;
import org.ralvovik.plugins.complianceframework.visualization.DashboardVisualizer;

public class DashboardViewTest {

	/**
	 * Built per test instance, so the threshold change in the pruning test does not reach the
	 * other tests.
	 */
	private final ComplianceDashboard dashboard = new Loans().dashboard();

	@Test
	public void dashboardShowsTheDeviationsAndExportsCasesAndTree() throws Exception {
		DefaultPluginContext context = new DefaultPluginContext();
		JTabbedPane tabs = Loans.find(new DashboardVisualizer().visualize(context, dashboard), JTabbedPane.class);
		assertEquals("Moves statistics", tabs.getTitleAt(0));
		// The second tab holds the problem tree; the depth-first search returns the first
		// DashboardJTree inside it.
		DashboardJTree tree = Loans.find(tabs.getComponentAt(1), DashboardJTree.class);
		ProblemSentenceObject selected = null;
		Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
		// Walks the tree in preorder until a node maps to the wanted problem text; nodes without a
		// problem map to null and are passed over.
		while (selected == null && nodes.hasMoreElements()) {
			selected = tree.nodeProblemMap.get(nodes.nextElement());
			if (selected != null && !selected.toStringNoSeverity().equals("Activity Approve is performed with incorrect risk")) {
				selected = null;
			}
		}
		// Filtering by that problem keeps only the cases where it occurred, and the result keeps
		// the log's name.
		XLog filtered = new DeviationFilterPlugin().filter(context, dashboard, selected);
		List<String> cases = new ArrayList<String>();
		for (XTrace trace : filtered) {
			cases.add(XConceptExtension.instance().extractName(trace));
		}
		assertEquals("[Case 9, Case 11, Case 13, Case 15]", cases.toString());
		assertEquals("Loan applications", XConceptExtension.instance().extractName(filtered));

		StringWriter csv = new StringWriter();
		tree.writeToWriter(csv);
		// The CSV has a header, then one row per node: level, quoted problem text, frequency and
		// relevance; the message argument prints the whole text on failure.
		assertTrue(csv.toString(), csv.toString().startsWith("Level,Problem,Frequency,Relevance\n1,\"When channel = web\",12,1.0\n"));
		assertTrue(csv.toString().contains("\n3,\"Activity Pay does not meet timing requirements, when channel = web\",3,"));
	}

	@Test
	public void aDashboardWithoutMovesIsShown() throws Exception {
		Loans loans = new Loans();
		// Both replays are empty, so the chart has no moves to draw; painting into an image checks
		// that it draws without throwing.
		ComplianceDashboard empty = new ComplianceDashboard(new DashboardResultReplay(new ArrayList<DashboardAlignment>()),
				new DashboardResultReplay(new ArrayList<DashboardAlignment>()), loans.log, Arrays.asList("amount", "risk"));
		DashboardGraphPanel chart = Loans.find(new DashboardVisualizer().visualize(new DefaultPluginContext(), empty), DashboardGraphPanel.class);
		chart.setSize(400, 300);
		chart.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	@Test
	public void tableColumnsStayTheSameForEveryMode() {
		DashboardTableModel activities = new DashboardTableModel(dashboard, "Activity", false, false, null, false);
		DashboardTableModel amounts = new DashboardTableModel(dashboard, "amount", true, true, "Total", true);
		// Both models have 12 columns; only column 0 may differ by mode, so columns 1 to 11 are
		// compared.
		assertEquals(12, amounts.getColumnCount());
		for (int i = 1; i < 12; i++) {
			assertEquals(activities.getColumnName(i), amounts.getColumnName(i));
		}
		assertEquals("Incorrect risk", amounts.getColumnName(7));
		// Split has invisible moves only
		assertEquals(5, activities.getRowCount());
		// cases per amount interval, fewest first
		assertEquals("(1900.0, 2350.0]", amounts.getValueAt(0, 0));
		assertEquals(3, amounts.getValueAt(0, 11));
	}

	@Test
	public void topLevelItemsCannotBeChosenAndPruningCanEmptyTheTree() {
		final DashboardJTree tree = GUIUtilities.createJTree(dashboard, false);
		DefaultMutableTreeNode header = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
		// A top-level node is refused as a selection, so the path stays null; its first child can
		// be selected.
		tree.setSelectionPath(new TreePath(header.getPath()));
		assertNull(tree.getSelectionPath());
		tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) header.getChildAt(0)).getPath()));
		assertNotNull(tree.getSelectionPath());

		// A one-element array lets the anonymous listener record the root's child count; -1 means
		// the listener never ran.
		final int[] shown = { -1 };
		tree.addModelUpdatedListener(new TreeModelUpdatedListener() {
			public void modelChanged() {
				shown[0] = ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildCount();
			}
		});
		// With both thresholds at 0.5 the tree is pruned to an empty root, and re-initialising
		// fires the listener with 0 children.
		dashboard.minCPIRThreshold = dashboard.maxCPIRThreshold = 0.5f;
		GUIUtilities.reInitJTree(tree, dashboard);
		assertEquals(0, shown[0]);
	}
}
