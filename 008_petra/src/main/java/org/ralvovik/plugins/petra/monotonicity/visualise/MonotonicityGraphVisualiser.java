/*
 * Builds the view of a monotonicity order: a split pane with a colour legend and a Back button on
 * the left and the graph panel on the right. The graph panel, split pane and mouse listener are
 * kept in fields so the inner ButtonAction can swap the tree view shown by the listener back out
 * for the graph. Because of this, visualise must run before Back is pressed, since the action
 * reads the fields it sets.
 */
package org.ralvovik.plugins.petra.monotonicity.visualise;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.models.jgraph.ProMJGraphVisualizer;
import org.ralvovik.models.jgraph.visualization.ProMJGraphPanel;
import org.ralvovik.plugins.petra.ToolInterface;
import org.ralvovik.plugins.petra.monotonicity.Monotonicity;
import org.ralvovik.plugins.petra.monotonicity.graph.MonotonicityGraph;
import org.ralvovik.plugins.petra.monotonicity.paretofront.MonotonicityOrderGlobal;
import org.ralvovik.plugins.petra.plugin.gui.GUIAuxiliary;

public class MonotonicityGraphVisualiser {
	private JSplitPane split;
	private ProMJGraphPanel panel;
	private GraphMouseListener listen;

	public JComponent visualise (UIPluginContext context, MonotonicityOrderGlobal monoGlobal,
			List<Class<? extends ToolInterface>> tools) {
		MonotonicityGraph graph = new MonotonicityGraph(context, monoGlobal);
        panel =
            ProMJGraphVisualizer.instance().visualizeGraph(context, graph);
		JPanel colourCoding = 
				colourCoding(graph);
		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, colourCoding, panel);
		listen = new GraphMouseListener(context, split, panel, tools);
		// The listener is attached to the inner graph rather than the panel, so presses on nodes
		// trigger the swap to a tree view.
		panel.getGraph().addMouseListener(listen);
		return split;
	}

	private JPanel colourCoding(MonotonicityGraph graph) {
		JPanel panelColour = new JPanel();
		panelColour.setSize(300, 10);
		panelColour.setBackground(Color.white);
		// One row per notion plus one for the Back button, so two notions give three rows and the
		// button lands in row 2.
		GUIAuxiliary.setLayout(panelColour, 1, graph.getColourcoding().keySet().size()+1, 300, 20);
		int i = 0;
		for (Monotonicity mono : graph.getColourcoding().keySet()) {
			JLabel label = new JLabel(mono.getName());
			// Each notion's label is drawn in the colour the graph uses for it, making the panel
			// act as a legend.
			label.setForeground(graph.getColourcoding().get(mono));
			GUIAuxiliary.placeOnContainer(panelColour, label, 0, i);
			i++;
		}
		JButton button = new JButton("Back");
		GUIAuxiliary.placeOnContainer(panelColour, button, 0, i);
		button.addActionListener(new ButtonAction());
		return panelColour;
	}

	// restores the graph after a process tree has been shown
	class ButtonAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Checks whether the graph panel is still in the split pane, so pressing Back while
			// the graph is already shown changes nothing.
			boolean containsPanel = false;
			for (Component component : split.getComponents()) {
				if (component.equals(panel)) {
					containsPanel = true;
				}
			}
			if (containsPanel == false) {
				split.remove(listen.getTreeVisualisation());
				split.add(panel);
			}
		}
	}
}
