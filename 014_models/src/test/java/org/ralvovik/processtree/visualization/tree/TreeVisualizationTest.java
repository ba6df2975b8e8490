/*
 * Drives the property view and one list editor through their Swing components, without showing a
 * window. Helpers find components by type in a depth-first walk, select a JTree row by its label
 * (which makes the selection listener rebuild the tabs), and fill in a distribution editor. Each
 * test then reads the edited element's properties to check that the edits were written back.
 */
package org.ralvovik.processtree.visualization.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Test;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.enumerations.DistributionType;
import org.ralvovik.plugins.properties.processmodel.configurable.impl.ConfigurableArrivalProcess;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.AddButton;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.SinglePageElementMouseListener;
import org.ralvovik.plugins.properties.processmodel.impl.ArrivalProcess;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;
import org.ralvovik.plugins.properties.processmodel.impl.TaskDistribution;
import org.ralvovik.processtree.ProcessTreeElement;
import org.ralvovik.processtree.ProcessTreeTest;
import org.ralvovik.processtree.impl.ProcessTreeImpl;

public class TreeVisualizationTest {

	/**
	 * Walks depth-first in getComponents order with the component itself first, so get(0) is the
	 * outermost or earliest match.
	 */
	private static <T extends Component> List<T> find(Component component, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/**
	 * Every row whose label matches is selected in turn, so the last match wins. All rows are
	 * present because the view expands the whole tree. The right component is the tabbed pane,
	 * refilled for the new selection.
	 */
	private static JComponent select(JSplitPane view, String label) {
		JTree tree = find(view, JTree.class).get(0);
		for (int row = 0; row < tree.getRowCount(); row++) {
			if (tree.getPathForRow(row).getLastPathComponent().toString().equals(label)) {
				tree.setSelectionRow(row);
			}
		}
		return (JComponent) view.getRightComponent();
	}

	private static JComponent tab(JComponent tabs, String title) {
		JTabbedPane pane = (JTabbedPane) tabs;
		// indexOfTab gives -1 for a missing title, which makes getComponentAt throw, so a missing
		// tab fails the test.
		return (JComponent) pane.getComponentAt(pane.indexOfTab(title));
	}

	/**
	 * Sets type, mean and variance in a distribution editor and lets the mouse pass over it.
	 */
	private static void editDistribution(JComponent editor, DistributionType type, String mean, String variance) {
		// Relies on the editor's layout: the first combo box holds the type, and the first two
		// text fields hold mean and variance.
		find(editor, JComboBox.class).get(0).setSelectedItem(type);
		List<JTextField> fields = find(editor, JTextField.class);
		fields.get(0).setText(mean);
		fields.get(1).setText(variance);
		// The editor writes to the element when the mouse leaves the field, so calling mouseExited
		// on the page listener triggers that write; the assertions after each call read the
		// element.
		for (MouseListener listener : fields.get(0).getMouseListeners()) {
			if (listener instanceof SinglePageElementMouseListener) {
				listener.mouseExited(null);
			}
		}
	}

	@Test
	public void editorsOfEachElementWriteEditsBack() throws Exception {
		ProcessTreeImpl tree = ProcessTreeTest.smallTree();
		// A is taken from the model rather than the view, so the checks below read the very
		// element the editor wrote to.
		ProcessTreeElement a = tree.getNodes().stream().filter(n -> n.getName().equals("A")).findFirst().get();
		JSplitPane view = (JSplitPane) new TreeVisualization().visualizeProperties(new DefaultPluginContext(), tree);

		JTabbedPane taskTabs = (JTabbedPane) select(view, "Manual: A");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < taskTabs.getTabCount(); i++) {
			titles.add(taskTabs.getTitleAt(i));
		}
		// The manual task shows its own TaskDistribution plus the kinds meaningful for manual
		// tasks; the full title list serves as the failure message.
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("TaskDistribution", "Role allocation",
				"Yerkes-Dodson Interval", "ProcessingTime", "ConfigurableMonotonicityRole")));
		editDistribution(tab(taskTabs, "TaskDistribution"), DistributionType.Gamma, "4.0", "8.0");
		TaskDistribution edited = (TaskDistribution) a.getIndependentProperty(TaskDistribution.class);
		assertEquals(DistributionType.Gamma, edited.getDistributionType());
		assertEquals(Arrays.asList(4.0, 8.0), Arrays.asList(edited.getMean(), edited.getVariance()));

		// The process tree has no ArrivalProcess until this edit; editing the offered blank kind
		// stores one on the tree.
		editDistribution(tab(select(view, "ProcessTree: small"), "Arrival Process"), DistributionType.Normal, "1.0", "0.5");
		assertTrue(tree.getIndependentProperty(ArrivalProcess.class) instanceof ArrivalProcess);

		JComponent variableEditor = tab(select(view, "Variable: v"), "Initial Data Value");
		assertEquals(1, find(variableEditor, JComboBox.class).size());
	}

	@Test
	public void listEditorReplaysAndAddsEntries() throws Exception {
		ProcessTreeImpl tree = ProcessTreeTest.smallTree();
		// Both lists of the pair start with the same distribution.
		Distribution first = new ArrivalProcess(ProcessTreeTest.normal(1.0, 0.5));
		Pair<List<Distribution>, List<Distribution>> value = new Pair<List<Distribution>, List<Distribution>>(
				Arrays.asList(first), Arrays.asList(first));
		ConfigurableArrivalProcess property = new ConfigurableArrivalProcess();
		tree.setIndependentProperty(property, value);
		// Opening the editor leaves the stored pair unchanged and sets no plain ArrivalProcess.
		JComponent editor = property.getGUIProperty().initialiseTabPane(tree, property, null, true, true);
		assertEquals(value, tree.getIndependentProperty(property));
		assertEquals(null, tree.getIndependentProperty(ArrivalProcess.class));

		editDistribution(editor, DistributionType.Constant, "3.0", "");
		// With the check box cleared, the added Constant 3.0 entry goes to the first list only,
		// giving 2 entries there and still 1 in the second.
		find(editor, JCheckBox.class).get(0).setSelected(false);
		AddButton add = find(editor, AddButton.class).get(0);
		add.doClick();
		Pair<List<Distribution>, List<Distribution>> added = (Pair<List<Distribution>, List<Distribution>>) tree
				.getIndependentProperty(property);
		assertEquals(2, added.getFirst().size());
		assertEquals(3.0, added.getFirst().get(1).getMean(), 0.0);
		assertEquals(1, added.getSecond().size());

		// With the button disabled, a direct actionPerformed leaves the stored value as it was
		// after the first add.
		add.setEnabled(false);
		add.actionPerformed(null);
		assertEquals(added, tree.getIndependentProperty(property));
	}
}
