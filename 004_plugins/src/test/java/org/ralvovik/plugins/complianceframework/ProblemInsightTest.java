/*
 * Runs the problem-insight plugin end to end on the Loans dashboard with a plugin context subclass
 * that answers its configuration dialogs. The plugin shows a problem tree and then a tree-settings
 * panel; User tells them apart by whether the panel contains a DashboardJTree. The tests check the
 * time attribute of the generated instances, the trained decision trees, missing values, and the
 * four tabs of the visualizer.
 */
package org.ralvovik.plugins.complianceframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.deckfour.uitopia.api.event.TaskListener.InteractionResult;
import org.junit.Test;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.plugins.complianceframework.GUI.DashboardJTree;
import org.ralvovik.plugins.complianceframework.GUI.TreeSettingsPanel;
import org.ralvovik.plugins.complianceframework.example.Loans;
import org.ralvovik.plugins.complianceframework.model.InstanceClassifier;
import org.ralvovik.plugins.complianceframework.model.ProblemSentenceObject;
import org.ralvovik.plugins.complianceframework.visualization.ProblemInsightVisualizer;

import weka.core.Instance;
import weka.core.Instances;

public class ProblemInsightTest {

	/**
	 * Answers the two dialogs as a user would: picks the problem, then asks for binary splits.
	 */
	private static class User extends DefaultPluginContext {
		/**
		 * Called once per dialog; a panel with no DashboardJTree is taken to be the
		 * TreeSettingsPanel and cast without a check.
		 */
		public InteractionResult showConfiguration(String title, JComponent panel) {
			DashboardJTree tree = Loans.find(panel, DashboardJTree.class);
			if (tree == null) {
				((TreeSettingsPanel) panel).activityBinarySplits.setSelected(true);
				return InteractionResult.CONTINUE;
			}
			// setSelectionPath replaces any earlier selection, so if several nodes matched the
			// text the last one in preorder would stay selected.
			Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
			while (nodes.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
				ProblemSentenceObject problem = tree.nodeProblemMap.get(node);
				if (problem != null && problem.toStringNoSeverity()
						.equals("Activity Approve is performed with incorrect risk, when channel = web")) {
					tree.setSelectionPath(new TreePath(node.getPath()));
				}
			}
			return InteractionResult.CONTINUE;
		}
	}

	@Test(timeout = 60000)
	public void previousActivityTimeIsTheGapToThePreviousEvent() throws Exception {
		// Sets both time modes to 2 on the settings panel, then lets the base class enable binary
		// splits and answer the problem tree dialog.
		User user = new User() {
			public InteractionResult showConfiguration(String title, JComponent panel) {
				if (panel instanceof TreeSettingsPanel) {
					((TreeSettingsPanel) panel).activityTimeMode = ((TreeSettingsPanel) panel).assignmentTimeMode = 2;
				}
				return super.showConfiguration(title, panel);
			}
		};
		InstanceClassifier classifier = new ProblemInsightPlugin().getProblemInsight(user, new Loans().dashboard());
		// Case 1: Approve 1 h after Register (Check is a model move); case 13: 5 h after Check
		Instances approve = classifier.getActivityInstances();
		// Instances follow case order, so row 0 is case 1 and row 12 is case 13.
		assertEquals(1.0, approve.get(0).value(approve.attribute("timeClass")), 0);
		assertEquals(5.0, approve.get(12).value(approve.attribute("timeClass")), 0);
		// Case 1 in the assignment: Register (first), skipped Check, Approve, Pay
		Instances steps = classifier.getAssignmentInstances();
		double[] times = new double[4];
		for (int i = 0; i < 4; i++) {
			times[i] = steps.get(i).value(steps.attribute("timeClass"));
		}
		// The first step has no previous event and gets -1, the skipped Check gets 0, and Approve
		// and Pay each get 1 hour.
		assertArrayEquals(new double[] { -1, 0, 1, 1 }, times, 0);
	}

	@Test(timeout = 60000)
	public void insightTrainsTreesFromTheChosenSettingsAndShowsThem() throws Exception {
		User user = new User();
		InstanceClassifier classifier = new ProblemInsightPlugin().getProblemInsight(user, new Loans().dashboard());
		// Result slot 0 of the context is checked to confirm the run was not cancelled.
		assertFalse(user.getFutureResult(0).isCancelled());
		// "-M 2 -B": binary splits on the nominal channel
		assertTrue(classifier.getActivityGraph(), classifier.getActivityGraph().contains("!= web"));
		assertNotNull(classifier.getAssignmentGraph());
		assertNotNull(classifier.getIntersectionGraph());
		// Register, skipped Check and Pay of the 8 web cases hold no risk, the last attribute
		int missing = 0;
		for (Instance instance : classifier.getAssignmentInstances()) {
			missing += instance.isMissing(classifier.getAssignmentInstances().attribute("risk")) ? 1 : 0;
		}
		// isMissing on the risk attribute counts each instance that has no risk value.
		assertEquals(19, missing);

		JTabbedPane tabs = Loans.find(new ProblemInsightVisualizer().plugin(user, classifier), JTabbedPane.class);
		assertEquals(4, tabs.getTabCount());
		assertEquals("Venn diagramm", tabs.getTitleAt(3));
		String activityTree = "";
		JComponent tab = (JComponent) tabs.getComponentAt(0);
		// Joins the text of every JTextArea in the first tab, with newlines removed and areas
		// separated by |, so sentences can be searched however they wrap.
		for (JTextArea area : areas(tab)) {
			activityTree += area.getText().replace("\n", "") + "|";
		}
		assertTrue(activityTree, activityTree.contains("Events occur with correct risk when channel!= web"));
		assertTrue(activityTree, activityTree.contains("Events occur with incorrect risk when channel= web and amount >"));
	}

	/**
	 * Collects text areas depth-first; JTextArea is itself a Container, so its check comes first,
	 * otherwise it would be searched instead of added.
	 */
	private static List<JTextArea> areas(Container container) {
		List<JTextArea> result = new ArrayList<JTextArea>();
		for (Component child : container.getComponents()) {
			if (child instanceof JTextArea) {
				result.add((JTextArea) child);
			} else if (child instanceof Container) {
				result.addAll(areas((Container) child));
			}
		}
		return result;
	}
}
