/*
 * Builds the Swing controls for a compliance dashboard's problem tree and keeps that tree in step
 * with the filter settings. The dashboard holds the shared state: the attribute filter value and
 * the min and max CPIR thresholds. The combo box, sliders and spinners write into that state and
 * then call reInitJTree. reInitJTree copies the dashboard's master tree model with children ranked
 * by score and remembers which problems were expanded. It then installs the copy through
 * tree.init, prunes it, and re-expands the nodes that match. Other helpers style scroll panes,
 * push fonts and colours down component trees, wrap text by pixel width, and write the tree to a
 * file the user picks.
 */
package org.ralvovik.plugins.complianceframework.GUI;

import com.fluxicon.slickerbox.components.SlickerTabbedPane;
import com.fluxicon.slickerbox.factory.SlickerFactory;
import com.fluxicon.slickerbox.ui.SlickerScrollBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.ralvovik.framework.util.ui.widgets.WidgetColors;
import org.ralvovik.plugins.complianceframework.model.ComplianceDashboard;
import org.ralvovik.plugins.complianceframework.model.ProblemSentenceObject;

public class GUIUtilities {
	public final static String dateFormatString = "yyyy-MM-dd'T'HH:mm:ssZ";
	/**
	 * Alpha 0 makes this white fully transparent.
	 */
	public final static Color transparentColor = new Color(255, 255, 255, 0);
	/**
	 * Both fonts are set once, when the class loads, by deriving 16pt and 25pt sizes from the
	 * default font of a fresh JTextArea, so they follow whatever look and feel is active at that
	 * moment.
	 */
	public static Font defaultFont;
	public static Font largeFont;
	static {
		JTextArea label = new JTextArea();
		defaultFont = label.getFont().deriveFont(16f);
		largeFont = label.getFont().deriveFont(25f);
	}
	
	/**
	 * Passing true adds the top-level notice and the show-pruned checkbox row to the panel.
	 */
	public static JPanel createInsightCPIRSettingsPanel(DashboardJTree tree, ComplianceDashboard dashboard) {
		return createCPIRSettingsPanel(tree, dashboard, true);	
	}
	
	public static JPanel createComboBoxFilterPanel(ComplianceDashboard dashboard, DashboardJTree tree) {
		JPanel result = new JPanel();
		BoxLayout layout = new BoxLayout(result, BoxLayout.X_AXIS);
		result.setLayout(layout);
		// The list is copied so the extra entry does not go into the dashboard's own index. "All
		// attributes" is the sentinel that pruneJTree and pruneNode test for, so the strings must
		// stay identical.
		List<String> filterList = new ArrayList<String>(dashboard.getAttributeIndex());
		filterList.add("All attributes");
		JComboBox filterComboBox = SlickerFactory.instance().createComboBox(filterList.toArray());
		Dimension size = filterComboBox.getPreferredSize();
        // Width is pinned at 300 px with the preferred height kept, and it is also used as the
        // minimum so the X-axis BoxLayout cannot squeeze the box.
        size.setSize(300, (int) size.getHeight()); 
        filterComboBox.setMinimumSize(size); 
        filterComboBox.setPreferredSize(size);
        filterComboBox.setToolTipText("Filter items in the list to keep only selected attribute");
        // This is selected before the listener is attached, so building the panel does not trigger
        // a tree rebuild.
        filterComboBox.setSelectedItem("All attributes");
        setFont(filterComboBox);
		filterComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				JComboBox sender = (JComboBox) event.getSource();
				// The two-argument reInitJTree always passes considerImportance true, so a filter
				// change ignores the show-pruned checkbox of any settings panel.
				dashboard.comboboxFilterValue = sender.getSelectedItem().toString(); 
				reInitJTree(tree, dashboard);
			}
		});
		JLabel filterComboBoxLabel = new JLabel("Attribute filter");
		setFont(filterComboBoxLabel);
		result.add(filterComboBoxLabel);
		result.add(Box.createHorizontalGlue());
		result.add(filterComboBox);
		return result;
	}
	
	/**
	 * Builds a vertical panel with a min and a max CPIR slider, each paired with a 0..1 spinner.
	 * Moving either control stores the rounded value in the dashboard and rebuilds the tree. When
	 * fromInsight is true, a notice row and a show-pruned checkbox are placed above them.
	 */
	public static JPanel createCPIRSettingsPanel(DashboardJTree tree, ComplianceDashboard dashboard, boolean fromInsight) {
		JPanel thresholdPanel = new JPanel();
		BoxLayout layout = new BoxLayout(thresholdPanel, BoxLayout.Y_AXIS);
		thresholdPanel.setLayout(layout);

		JPanel cantSelectPanel = new JPanel();
		BoxLayout cantSelectLayout = new BoxLayout(cantSelectPanel, BoxLayout.X_AXIS);
		cantSelectPanel.setLayout(cantSelectLayout);
		JLabel cantSelectLabel = new JLabel("* You cannot choose top level item");
		cantSelectLabel.setHorizontalAlignment(SwingConstants.LEFT);
        cantSelectPanel.add(cantSelectLabel);
        cantSelectPanel.add(Box.createHorizontalGlue());
        cantSelectPanel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		
        JPanel showPrunedPanel = new JPanel();
		BoxLayout showPrunedLayout = new BoxLayout(showPrunedPanel, BoxLayout.X_AXIS);
		showPrunedPanel.setLayout(showPrunedLayout);
		// The checkbox starts unchecked. Checking it rebuilds with considerImportance false, so
		// only the CPIR and frequency rules in pruneNode remove nodes, and the importance and
		// attribute-filter rules are skipped.
		JCheckBox showPrunedCheckBox = SlickerFactory.instance().createCheckBox("", false);
		JLabel showPrunedLabel = new JLabel("Show items with removed attributes");
		showPrunedCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				reInitJTree(tree, dashboard, !showPrunedCheckBox.isSelected());
			}
		});
		showPrunedPanel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		showPrunedPanel.add(showPrunedLabel);
		showPrunedPanel.add(Box.createHorizontalGlue());
		showPrunedPanel.add(showPrunedCheckBox);
		
		JPanel minSliderPanel = createSliderPanel(dashboard.minCPIRThreshold, true);
		minSliderPanel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		// Index 1 depends on createSliderPanel adding title label, slider and value label in that
		// order.
		final JSlider minCPIRSlider = (JSlider) minSliderPanel.getComponent(1);
		// The float threshold widens to double, so the model holds Double values; the casts in the
		// listeners rely on that. The 0..1 range in steps of 0.01 matches the slider's 0..100
		// divided by 100.
		SpinnerNumberModel minCPIRNumberModel = new SpinnerNumberModel(dashboard.minCPIRThreshold, 0, 1, 0.01);
		final JSpinner minCPIRSpinner = new JSpinner(minCPIRNumberModel);
		// Capping the size at five times the preferred width and twice the height keeps the Y-axis
		// BoxLayout from stretching the spinner over the free space.
		minCPIRSpinner.setMaximumSize(new Dimension((int)Math.round(minCPIRSpinner.getPreferredSize().getWidth())*5, (int)Math.round(minCPIRSpinner.getPreferredSize().getHeight()*2)));
		minCPIRSpinner.setAlignmentX(JSpinner.RIGHT_ALIGNMENT);
		minCPIRSpinner.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent event) {
				// The slider is moved only when the values differ, which stops the two listeners
				// from bouncing updates. For example, spinner 0.37 sets the slider to 37. The
				// slider then sets the spinner back to 0.37, which now matches.
				if(minCPIRSlider.getValue() / 100.0 != (Double) minCPIRSpinner.getValue()) {
					minCPIRSlider.setValue((int) Math.round(100.0 * (Double) minCPIRSpinner.getValue()));
				}
			}
		});
		minCPIRSlider.addChangeListener(new ChangeListener(){
			// The flag blocks re-entry while this listener's own spinner update pushes a value
			// back into the slider.
			private boolean ignoreChange = false;
			public void stateChanged(ChangeEvent e) {
				if(!ignoreChange) {
					ignoreChange = true;
					double roundedValue = minCPIRSlider.getValue() / 100.0;
					minCPIRSpinner.setValue(roundedValue);
					// The threshold must be stored before the rebuild, because pruneNode reads
					// dashboard.minCPIRThreshold during it.
					dashboard.minCPIRThreshold = (float) roundedValue;
					reInitJTree(tree, dashboard, !showPrunedCheckBox.isSelected());
					ignoreChange = false;
				}
			}
		});
		
		// Same wiring as the min controls, but it drives dashboard.maxCPIRThreshold.
		JPanel maxSliderPanel = createSliderPanel(dashboard.maxCPIRThreshold, false);
		maxSliderPanel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		final JSlider maxCPIRSlider = (JSlider) maxSliderPanel.getComponent(1);
		SpinnerNumberModel maxCPIRNumberModel = new SpinnerNumberModel(dashboard.maxCPIRThreshold, 0, 1, 0.01);
		final JSpinner maxCPIRSpinner = new JSpinner(maxCPIRNumberModel);
		maxCPIRSpinner.setMaximumSize(new Dimension((int)Math.round(maxCPIRSpinner.getPreferredSize().getWidth())*5, (int)Math.round(maxCPIRSpinner.getPreferredSize().getHeight()*2)));
		maxCPIRSpinner.setAlignmentX(JSpinner.RIGHT_ALIGNMENT);
		maxCPIRSpinner.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent event) {
				if(maxCPIRSlider.getValue() / 100.0 != (Double) maxCPIRSpinner.getValue()) {
					maxCPIRSlider.setValue((int) Math.round(100.0 * (Double) maxCPIRSpinner.getValue()));
				}
			}
		});
		maxCPIRSlider.addChangeListener(new ChangeListener(){
			private boolean ignoreChange = false;
			public void stateChanged(ChangeEvent e) {
				if(!ignoreChange) {
					ignoreChange = true;
					double roundedValue = maxCPIRSlider.getValue() / 100.0;
					maxCPIRSpinner.setValue(roundedValue);
					// Storing before the rebuild matters here too, since pruneNode tests relevance
					// against this upper bound.
					dashboard.maxCPIRThreshold = (float) roundedValue;
					reInitJTree(tree, dashboard, !showPrunedCheckBox.isSelected());
					ignoreChange = false;
				}
			}
		});
		
		// Only the Insight variant shows the top-level notice and the show-pruned checkbox.
		if(fromInsight) {
			thresholdPanel.add(cantSelectPanel);
			thresholdPanel.add(new JSeparator(JSeparator.HORIZONTAL));
			thresholdPanel.add(Box.createVerticalStrut(5));
			thresholdPanel.add(showPrunedPanel);
			thresholdPanel.add(Box.createVerticalStrut(5));
		}
		thresholdPanel.add(minSliderPanel);
		thresholdPanel.add(Box.createVerticalStrut(5));
		thresholdPanel.add(minCPIRSpinner);
		thresholdPanel.add(Box.createVerticalStrut(5)); 
		thresholdPanel.add(maxSliderPanel);
		thresholdPanel.add(Box.createVerticalStrut(5));
		thresholdPanel.add(maxCPIRSpinner);
		
		// Called last so every child added above, nested ones included, gets defaultFont.
		setFont(thresholdPanel);
		
		return thresholdPanel;
	}
	
	/**
	 * Returns a row of title label, slider (0..100) and value label. The slider stores the
	 * threshold times 100; for example 0.25f becomes 25 and is shown as "0.25".
	 */
	public static JPanel createSliderPanel(float value, boolean isMin) {
		JPanel sliderPanel = new JPanel();
		BoxLayout sliderLayout = new BoxLayout(sliderPanel, BoxLayout.X_AXIS);
		sliderPanel.setLayout(sliderLayout);
		final JSlider CPIRSlider = SlickerFactory.instance().createSlider(JSlider.HORIZONTAL);
		CPIRSlider.setMinimum(0);
		CPIRSlider.setMaximum(100);
		CPIRSlider.setAlignmentX(JSlider.CENTER_ALIGNMENT);
		JLabel titleLabel;
		if(isMin) {
			titleLabel = new JLabel("Minimal confidence (CPIR)");
		} else {
			titleLabel = new JLabel("Maximal confidence (CPIR)");
		}
		// Fixed label widths keep the sliders in the min and max rows lined up with each other.
		titleLabel.setMinimumSize(new Dimension(230, 20));
		titleLabel.setMaximumSize(new Dimension(230, 20));
		titleLabel.setPreferredSize(new Dimension(230, 30));
		final JLabel sliderValueLabel = new JLabel();
		sliderValueLabel.setMinimumSize(new Dimension(100, 20));
		sliderValueLabel.setMaximumSize(new Dimension(100, 20));
		sliderValueLabel.setPreferredSize(new Dimension(100, 30));
		sliderValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// The listener is registered before setValue, so the label is filled by that call whenever
		// the value differs from the slider's starting value.
		CPIRSlider.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent event) {
				sliderValueLabel.setText(Double.toString(CPIRSlider.getValue() / 100.0));
			}
		});
		CPIRSlider.setValue(Math.round(value * 100));
		sliderPanel.add(titleLabel);
		sliderPanel.add(CPIRSlider);
		sliderPanel.add(sliderValueLabel);
		return sliderPanel;
	}
	
	/**
	 * Prunes each top-level child's subtree through pruneNode, then judges the child itself. It
	 * goes if it is left with no children, or, when considerImportance is set, by the attribute
	 * importance and filter rules. Top-level children are not tested against the CPIR thresholds
	 * themselves.
	 */
	public static void pruneJTree(DashboardJTree tree, ComplianceDashboard dashboard, boolean considerImportance) {
		boolean comboBoxFilterEnabled = false;
		if(!dashboard.comboboxFilterValue.equals("All attributes")) {
			comboBoxFilterEnabled = true;
		}
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((DefaultTreeModel)  tree.getModel()).getRoot();
		// After each removal i is decremented, so the child that shifts into slot i is still
		// visited.
		for(int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);		
			pruneNode(child, dashboard, tree.nodeProblemMap, considerImportance);
			// A top-level child with no children left, or none to begin with, is dropped as an
			// empty group.
			if(child.isLeaf()) {
				root.remove(i);
				i--;
			} else if(considerImportance) {
				ProblemSentenceObject problemSentence = tree.nodeProblemMap.get(child);
				// Problems with no attribute are never removed by the importance or filter rules.
				if(problemSentence.getAttribute() != null) {
					if(dashboard.getAttributeImportanceMap().get(problemSentence.getAttribute()) == 0) {
						root.remove(i);
						i--;
					} else if(comboBoxFilterEnabled) {
						if(!problemSentence.getAttribute().equals(dashboard.comboboxFilterValue)) {
							root.remove(i);
							i--;
						}
					}
				}
			}
		}
		((DefaultTreeModel) tree.getModel()).reload();
	}
	
	/**
	 * Works post-order: each child's subtree is pruned before the child itself is tested. A child
	 * is removed with its whole subtree when its relevance is outside [min, max] or its frequency
	 * is 0. For example, with min 0.2 and max 0.8, relevance 0.85 removes it. Unlike the top
	 * level, a child that loses all its children is kept if it passes the tests.
	 */
	public static void pruneNode(DefaultMutableTreeNode node, ComplianceDashboard dashboard, Map<DefaultMutableTreeNode, ProblemSentenceObject> nodeProblemMap, boolean considerImportance) {
		boolean comboBoxFilterEnabled = false;
		if(!dashboard.comboboxFilterValue.equals("All attributes")) {
			comboBoxFilterEnabled = true;
		}
		for(int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			if(!child.isLeaf()) {
				// Recursing first means a node that will be removed still has its descendants
				// visited, though they are discarded together with it.
				pruneNode(child, dashboard, nodeProblemMap, considerImportance);
			}if((nodeProblemMap.get(child).getRelevanceScore() < dashboard.minCPIRThreshold) 
				|| nodeProblemMap.get(child).getRelevanceScore() > dashboard.maxCPIRThreshold
				|| nodeProblemMap.get(child).getFrequency() == 0) {
				node.remove(i);
				i--;
			} else if(considerImportance) {
				ProblemSentenceObject problemSentence = nodeProblemMap.get(child);
				if(problemSentence.getAttribute() != null) {
					if(dashboard.getAttributeImportanceMap().get(problemSentence.getAttribute()) == 0) {
						node.remove(i);
						i--;
					} else if(comboBoxFilterEnabled) {
						// With a filter active, only problems whose attribute equals the selected
						// one remain.
						if(!problemSentence.getAttribute().equals(dashboard.comboboxFilterValue)) {
							node.remove(i);
							i--;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Recurses through nested JComponents. SlickerTabbedPane and JButton keep their own font, but
	 * their children are still visited.
	 */
	public static void setFont(Component component) {
		if(!(component instanceof SlickerTabbedPane) && !(component instanceof JButton)) {
			component.setFont(defaultFont);
		}
		if(component instanceof JComponent && ((JComponent) component).getComponentCount() > 0) {
			for(Component c : ((JComponent)component).getComponents()) {
				setFont(c);
			}
		}
	}
	
	/**
	 * Same traversal as setFont; only SlickerTabbedPane is exempt from the new colour.
	 */
	public static void setForeground(Component component, Color newForeground) {
		if(!(component instanceof SlickerTabbedPane)) {
			component.setForeground(newForeground);	
		}
		if(component instanceof JComponent && ((JComponent) component).getComponentCount() > 0) {
			for(Component c : ((JComponent)component).getComponents()) {
				setForeground(c, newForeground);
			}
		}
	}
	
	
	/**
	 * The tree is filled at once, with importance and filter rules applied.
	 */
	public static DashboardJTree createJTree(ComplianceDashboard dashboard, boolean allowTopSelection) {
		DashboardJTree tree = new DashboardJTree(allowTopSelection);
		reInitJTree(tree, dashboard, true);
		return tree;
	}
	
	public static void reInitJTree(DashboardJTree tree, ComplianceDashboard dashboard) {
		reInitJTree(tree, dashboard, true);
	}
	
	public static void reInitJTree(DashboardJTree tree, ComplianceDashboard dashboard, boolean considerImportance) {
		Map<DefaultMutableTreeNode, ProblemSentenceObject> newNodeProblemMap = new HashMap<DefaultMutableTreeNode, ProblemSentenceObject>();
		// Each rebuild starts from the dashboard's full master model, so earlier pruning never
		// builds up and a loosened threshold brings nodes back.
		DefaultTreeModel newModel = cloneTreeModel(dashboard.getStatementTreeModel(), dashboard.nodeProblemMap, newNodeProblemMap, dashboard);
		
		// Expanded nodes are recorded by their problem objects, because the new model holds
		// different node instances. The root itself is not checked.
		List<ProblemSentenceObject> expandedProblems = new ArrayList<ProblemSentenceObject>();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for(int i = 0; i < root.getChildCount(); i++) {
			checkNodeExpanded(tree, (DefaultMutableTreeNode) root.getChildAt(i), expandedProblems);
		}
		
		// init must come before pruning, since pruneJTree reads both tree.getModel() and
		// tree.nodeProblemMap.
		tree.init(newModel, newNodeProblemMap);

		pruneJTree(tree, dashboard, considerImportance);
		
		// A new node is expanded when its problem's toString equals that of a problem expanded
		// before the rebuild. Nodes whose strings are equal all expand.
		for(Map.Entry<DefaultMutableTreeNode, ProblemSentenceObject> nodeProblemEntry : newNodeProblemMap.entrySet()) {
			// Nodes with no problem object, such as those that had no entry in the old map, are
			// skipped.
			if(nodeProblemEntry.getValue() == null) {
				continue;
			}
			for(int i = 0; i < expandedProblems.size(); i++) {
				if(expandedProblems.get(i).toString().equals(nodeProblemEntry.getValue().toString())) {
					tree.expandPath(new TreePath(nodeProblemEntry.getKey().getPath()));
					break;
				}
			}
		}
	}
	
	/**
	 * Depth-first walk that collects the problem of every expanded node under the given node, the
	 * node included, looking it up in the tree's current map.
	 */
	public static void checkNodeExpanded(DashboardJTree tree, DefaultMutableTreeNode node, List<ProblemSentenceObject> expandedProblems) {
		TreePath path = new TreePath(node.getPath());
		if(tree.isExpanded(path)) {
			expandedProblems.add(tree.nodeProblemMap.get(node));
		}
		for(int i = 0; i < node.getChildCount(); i++) {
			checkNodeExpanded(tree, (DefaultMutableTreeNode) node.getChildAt(i), expandedProblems);
		}
	}
	
	/**
	 * Wraps the component in a transparent panel with a 10 px empty border, then in a transparent,
	 * borderless scroll pane whose two bars get the same Slicker styling.
	 */
	public static JScrollPane createScrollPane(JComponent component) {
		JPanel scrollPanel = new JPanel();
		scrollPanel.setOpaque(false);
		scrollPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		scrollPanel.setLayout(new BorderLayout(10, 10));
		scrollPanel.add(component, BorderLayout.CENTER);

		JScrollPane scrollPane = new JScrollPane(scrollPanel);
		scrollPane.setOpaque(false);
		scrollPane.setBackground(WidgetColors.PROPERTIES_BACKGROUND);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.getViewport().setBackground(WidgetColors.PROPERTIES_BACKGROUND);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		
		JScrollBar vBar = scrollPane.getVerticalScrollBar();
		vBar.setUI(new SlickerScrollBarUI(vBar, new Color(0, 0, 0, 0), new Color(160, 160, 160), 
				WidgetColors.COLOR_NON_FOCUS, 4, 12));
		vBar.setOpaque(false);
		vBar.setBackground(WidgetColors.PROPERTIES_BACKGROUND);
		// vBar is reused here for the horizontal bar, which gets identical styling.
		vBar = scrollPane.getHorizontalScrollBar();
		vBar.setUI(new SlickerScrollBarUI(vBar, new Color(0, 0, 0, 0), new Color(160, 160, 160), 
				WidgetColors.COLOR_NON_FOCUS, 4, 12));
		vBar.setOpaque(false);
		vBar.setBackground(WidgetColors.PROPERTIES_BACKGROUND);

		return scrollPane;
	}
	
	/**
	 * Deep-copies the tree through copyTreeNode, filling newNodeProblemMap with one entry per
	 * copied node.
	 */
	public static DefaultTreeModel cloneTreeModel(
			DefaultTreeModel oldModel, 
			Map<DefaultMutableTreeNode, ProblemSentenceObject> oldNodeProblemMap,
			Map<DefaultMutableTreeNode, ProblemSentenceObject> newNodeProblemMap,
			ComplianceDashboard dashboard) {
		
		
		DefaultMutableTreeNode oldRoot = (DefaultMutableTreeNode) oldModel.getRoot();
		DefaultMutableTreeNode newRoot = copyTreeNode(oldRoot, oldNodeProblemMap, newNodeProblemMap, dashboard);
		
		DefaultTreeModel newModel = new DefaultTreeModel(newRoot);
		
		return newModel;
	}
	
	/**
	 * The copy holds only the original's toString() as its user object, and it is mapped to the
	 * same ProblemSentenceObject instance. Children are copied recursively, then ordered by
	 * descending rank score.
	 */
	public static DefaultMutableTreeNode copyTreeNode(
			DefaultMutableTreeNode original,
			Map<DefaultMutableTreeNode, ProblemSentenceObject> oldNodeProblemMap,
			Map<DefaultMutableTreeNode, ProblemSentenceObject> newNodeProblemMap,
			ComplianceDashboard dashboard) {
		
		DefaultMutableTreeNode result = new DefaultMutableTreeNode(original.toString());
		newNodeProblemMap.put(result, oldNodeProblemMap.get(original));

		// Recursively copy child nodes
		List<DefaultMutableTreeNode> children = new ArrayList<DefaultMutableTreeNode>();
		Map<DefaultMutableTreeNode, Float> rankScoreMap = new HashMap<DefaultMutableTreeNode, Float>();
		for (int i = 0; i < original.getChildCount(); i++) {
			DefaultMutableTreeNode newChild = copyTreeNode((DefaultMutableTreeNode) original.getChildAt(i), oldNodeProblemMap, newNodeProblemMap, dashboard);
			ProblemSentenceObject problem = newNodeProblemMap.get(newChild);
			float rankScore;
			// A problem with an activity and no attribute ranks by activity importance times
			// frequency; for example 3 × 4 = 12. Every other problem uses the dashboard's value
			// violation score.
			if(problem.getActivity() != null && problem.getAttribute() == null) {
				rankScore = dashboard.getActivityImportanceMap().get(problem.getActivity()) * problem.getFrequency();
			} else {
				rankScore = dashboard.getValueViolationRankScore(problem.getAttribute(), problem.getAttributeValue());
			}
			rankScoreMap.put(newChild, rankScore);
			children.add(newChild);
		}
		
		// Bubble sort, descending. It swaps only on strict less-than, so equal scores keep their
		// original order. For example, [2, 5a, 5b] becomes [5a, 5b, 2].
		boolean sorted;
		do {
			sorted = true;
			for(int i = 0; i < children.size() - 1; i++) {
				if(rankScoreMap.get(children.get(i)) < rankScoreMap.get(children.get(i+1))) {
					sorted = false;
					DefaultMutableTreeNode buf = children.get(i);
					children.set(i, children.get(i+1));
					children.set(i+1, buf);
				}
			}
		} while(!sorted);
		
		// Children are attached only after sorting, because add appends in call order.
		for(int i = 0; i < children.size(); i++) {
			result.add(children.get(i));
		}
		
		return result;
	}

	
	/**
	 * Unlike the single-argument version, this one has no padding panel, and the horizontal bar
	 * can be turned off.
	 */
	public static JScrollPane createScrollPane(Component component, boolean allowHorizontal) {
		JScrollPane scrollPane = new JScrollPane(component);
		scrollPane.setOpaque(false);
		scrollPane.setBackground(WidgetColors.PROPERTIES_BACKGROUND);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.getViewport().setBackground(WidgetColors.PROPERTIES_BACKGROUND);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		if (allowHorizontal){
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}
		else {
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		}
		JScrollBar vBar = scrollPane.getVerticalScrollBar();
		vBar.setUI(new SlickerScrollBarUI(vBar, new Color(0, 0, 0, 0), new Color(160, 160, 160), 
				WidgetColors.COLOR_NON_FOCUS, 4, 12));
		vBar.setOpaque(false);
		vBar.setBackground(WidgetColors.PROPERTIES_BACKGROUND);
		vBar = scrollPane.getHorizontalScrollBar();
		vBar.setUI(new SlickerScrollBarUI(vBar, new Color(0, 0, 0, 0), new Color(160, 160, 160), 
				WidgetColors.COLOR_NON_FOCUS, 4, 12));
		vBar.setOpaque(false);
		vBar.setBackground(WidgetColors.PROPERTIES_BACKGROUND);
		return scrollPane;
	}
	
	/**
	 * Greedy word wrap measured in defaultFont pixels. A line ends when adding the next word would
	 * reach or exceed maxWidth. Each broken line keeps its trailing space before "\r\n", and a
	 * single word wider than maxWidth stays whole. For example, if "a b" is too wide, "a b c"
	 * becomes "a \r\nb c".
	 */
	public static String reflowText(String original, int maxWidth) {
		JLabel label = new JLabel();
		FontMetrics fontMetrics = label.getFontMetrics(defaultFont);
		// Splitting on single spaces turns runs of spaces into empty words, which still add a
		// space each.
		String[] words = original.split(" ");
		String resultText = "";
		int linesNumber = 1;
		StringBuilder part = new StringBuilder();
		for(int i = 0 ; i < words.length; i++) {
			part.append(words[i]);
			if(i < words.length - 1) {
				part.append(" ");
				if(fontMetrics.stringWidth(part.toString() + words[i+1]) >= maxWidth) {
					resultText += part.toString() + "\r\n";
					part = new StringBuilder();
					linesNumber++;
				}
			} else {
				resultText += part.toString();
			}
		}
		return resultText;
	}
	
	/**
	 * Asks for a target file, suggesting ProblemInsightExport.csv, and writes the tree in UTF-8.
	 * Cancelling does nothing. Any exception while writing shows an error dialog, and
	 * try-with-resources closes the writer either way.
	 */
	public static void exportJTree(DashboardJTree tree) {
		final JFileChooser fc = new JFileChooser();
		fc.setSelectedFile(new File("ProblemInsightExport.csv"));
		int returnVal = fc.showSaveDialog(tree);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
		    File file = fc.getSelectedFile();
		    try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
				tree.writeToWriter(osw);
				JOptionPane.showMessageDialog(null, "Tree export successful", "Export Success", JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "Error while exporting tree", "Export Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
