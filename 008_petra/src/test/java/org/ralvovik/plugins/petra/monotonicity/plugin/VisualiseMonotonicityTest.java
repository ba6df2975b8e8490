/*
 * Tests VisualiseMonotonicity end to end, with answering acting as the host context and reading
 * the configuration panel as label and check-box pairs. computeMonotonicity offers the notions and
 * builds a MonotonicityOrderGlobal over Trees.claims() for the ticked one, or returns null when
 * the dialog is cancelled. visualiseMonotonicity turns that order into a split pane with a legend
 * on the left and a graph on the right. A click on a graph node swaps the right side for a view of
 * that node's tree, and a legend button swaps the graph back.
 */
package org.ralvovik.plugins.petra.monotonicity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.deckfour.uitopia.api.event.TaskListener.InteractionResult;
import org.jgraph.JGraph;
import org.junit.Test;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.models.jgraph.visualization.ProMJGraphPanel;
import org.ralvovik.plugins.petra.Trees;
import org.ralvovik.plugins.petra.monotonicity.Monotonicity;
import org.ralvovik.plugins.petra.monotonicity.paretofront.MonoOrderNode;
import org.ralvovik.plugins.petra.monotonicity.paretofront.MonotonicityOrderGlobal;
import org.ralvovik.plugins.petra.monotonicity.visualise.GraphMouseListener;

public class VisualiseMonotonicityTest {

	private static final String NOTION = "Throughput time for Process Tree Array";

	/** A host context whose dialog records the offered notions and ticks the one named (cancels if null). */
	private static UIPluginContext answering(final List<String> offered, final String tick) {
		return new DefaultPluginContext() {
			@Override
			public InteractionResult showConfiguration(String title, JComponent panel) {
				Component[] rows = panel.getComponents();
				// Stops one short of the end so rows[i + 1] always exists; a label counts only
				// when the very next component is a check box.
				for (int i = 0; i + 1 < rows.length; i++) {
					if (rows[i] instanceof JLabel && rows[i + 1] instanceof JCheckBox) {
						offered.add(((JLabel) rows[i]).getText());
						((JCheckBox) rows[i + 1]).setSelected(((JLabel) rows[i]).getText().equals(tick));
					}
				}
				// A null tick leaves every box unticked and cancels, which makes
				// computeMonotonicity return null.
				return tick == null ? InteractionResult.CANCEL : InteractionResult.CONTINUE;
			}
		};
	}

	@Test
	public void generateOffersTheNotionsAndOrdersTheTrees() throws Exception {
		List<String> offered = new ArrayList<String>();
		MonotonicityOrderGlobal order = new VisualiseMonotonicity().computeMonotonicity(answering(offered, NOTION),
				Trees.claims());

		// Four notions are offered: the plain one and variants suffixed 1000, 10000 and 100000.
		// The set comparison ignores their order.
		assertEquals(new HashSet<String>(Arrays.asList(NOTION, NOTION + " (1000)", NOTION + " (10000)", NOTION
				+ " (100000)")), new HashSet<String>(offered));
		assertEquals(1, order.getMonotonicityOrderLocals().size());
		Monotonicity notion = order.getMonotonicityOrderLocals().get(0).getMonotonicityClass();
		Map<String, Set<String>> better = new HashMap<String, Set<String>>();
		for (MonoOrderNode node : order.getNodes()) {
			Set<String> worse = new HashSet<String>();
			// For each tree, collects the names of its children under the single notion.
			for (MonoOrderNode child : node.getChildren(notion)) {
				worse.add(child.getTree().getName());
			}
			better.put(node.getTree().getName(), worse);
		}
		Map<String, Set<String>> expected = new HashMap<String, Set<String>>();
		expected.put("Fast track", new HashSet<String>(Arrays.asList("Sometimes checked", "Always checked")));
		expected.put("Sometimes checked", new HashSet<String>(Arrays.asList("Always checked")));
		expected.put("Always checked", new HashSet<String>());
		// Fast track has both other trees as children, Sometimes checked has Always checked, and
		// Always checked has none.
		assertEquals(expected, better);
	}

	@Test
	public void cancellingTheDialogGivesNoOrder() throws Exception {
		assertNull(new VisualiseMonotonicity().computeMonotonicity(answering(new ArrayList<String>(), null),
				Trees.claims()));
	}

	@Test
	public void visualiseShowsTheLegendTheGraphAndTheTreeOfAClickedNode() throws Exception {
		UIPluginContext context = answering(new ArrayList<String>(), NOTION);
		MonotonicityOrderGlobal order = new VisualiseMonotonicity().computeMonotonicity(context, Trees.claims());
		JSplitPane split = (JSplitPane) new VisualiseMonotonicity().visualiseMonotonicity(context, order);

		JPanel legend = (JPanel) split.getLeftComponent();
		assertEquals(NOTION, ((JLabel) legend.getComponent(0)).getText());
		ProMJGraphPanel panel = (ProMJGraphPanel) split.getRightComponent();
		JGraph graph = panel.getGraph();
		int edges = 0;
		Object sometimes = null;
		for (Object cell : graph.getRoots()) {
			edges += graph.getModel().isEdge(cell) ? 1 : 0;
			sometimes = cell.toString().equals("Sometimes checked") ? cell : sometimes;
		}
		// Three edges match the three child links expected in the first test.
		assertEquals(3, edges);

		graph.setSelectionCell(sometimes);
		for (MouseListener listener : graph.getMouseListeners()) {
			if (listener instanceof GraphMouseListener) {
				// The press goes only to GraphMouseListener instances, at 0,0 with one click,
				// after the Sometimes checked cell has been selected.
				listener.mousePressed(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false));
			}
		}
		// After the click the right component is no longer the graph panel but a split pane whose
		// left side scrolls a JTree of the chosen tree.
		JSplitPane treeView = (JSplitPane) split.getRightComponent();
		JTree tree = (JTree) ((JScrollPane) treeView.getLeftComponent()).getViewport().getView();
		assertTrue(tree.getModel().getRoot().toString().endsWith("Sometimes checked"));

		((JButton) legend.getComponent(1)).doClick();
		assertSame(panel, split.getRightComponent());
	}
}
