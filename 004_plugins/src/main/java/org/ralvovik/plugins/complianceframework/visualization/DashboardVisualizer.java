/*
 * Builds a two-tab Swing view of a compliance dashboard. One tab pairs a configurable table of
 * move counts with a graph panel for one table value. The other shows a filterable deviation tree
 * beside threshold settings, importance tables and export buttons. visualize stores the dashboard,
 * table, mode combo box, graph panel and mode check box in fields that the listeners and
 * reInitTable later read, so it must run before any of them fire. Changing the mode,
 * case-frequency or invisible-activity option rebuilds the table model, and clicking a row shows
 * that row's value in the graph.
 */
package org.ralvovik.plugins.complianceframework.visualization;

import com.fluxicon.slickerbox.components.SlickerTabbedPane;
import com.fluxicon.slickerbox.factory.SlickerFactory;
import com.fluxicon.slickerbox.ui.SlickerScrollBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import org.deckfour.xes.model.XLog;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.contexts.uitopia.annotations.Visualizer;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.util.ui.widgets.ProMSplitPane;
import org.ralvovik.framework.util.ui.widgets.WidgetColors;
import org.ralvovik.plugins.complianceframework.GUI.ActivityImportanceTable;
import org.ralvovik.plugins.complianceframework.GUI.AttributeImportanceTable;
import org.ralvovik.plugins.complianceframework.GUI.DashboardGraphPanel;
import org.ralvovik.plugins.complianceframework.GUI.DashboardJTable;
import org.ralvovik.plugins.complianceframework.GUI.DashboardJTree;
import org.ralvovik.plugins.complianceframework.GUI.DashboardProMTable;
import org.ralvovik.plugins.complianceframework.GUI.DashboardTableCellRenderer;
import org.ralvovik.plugins.complianceframework.GUI.DashboardTableModel;
import org.ralvovik.plugins.complianceframework.GUI.GUIUtilities;
import org.ralvovik.plugins.complianceframework.GUI.TreeModelUpdatedListener;
import org.ralvovik.plugins.complianceframework.filter.DeviationFilterPlugin;
import org.ralvovik.plugins.complianceframework.model.ComplianceDashboard;
import org.ralvovik.plugins.complianceframework.model.ProblemSentenceObject;

/**
 * This class corresponds to a plug-in that visualizes a compliance dashboard.
 */
public class DashboardVisualizer {
	
	/**
	 * Moves table; its model is replaced by reInitTable, and the column check boxes show or hide
	 * its columns by name.
	 */
	public DashboardProMTable table;
	/**
	 * Specifies the sorting order of deviations.
	 */
	public String sortByColumn;
	/**
	 * Specifies whether deviations are sorted in the ascending order.
	 */
	public boolean ascending = false;
	/**
	 * Passed to every new table model and graph init; changed only by the case-frequency check
	 * box.
	 */
	private boolean showCaseFrequency = false;
	/**
	 * Passed to every new table model; changed only by the invisible-activities check box.
	 */
	private boolean showInvisibleActs = false;
	
	
	private UIPluginContext context;

	/**
	 * Read by reInitTable to rebuild the model and pick the graph's first key.
	 */
	private ComplianceDashboard dashboard;

	/**
	 * The selected item names the mode: "Activity" or a key of the attribute moves map; the table
	 * column with that name holds each row's value.
	 */
	private JComboBox visModeComboBox = null;
	/**
	 * Column-visibility check box whose text equals the current mode; reInitTable renames it, so
	 * it relies on the table having a column named after the initial mode.
	 */
	private JCheckBox visModeCheckBox = null;
	/**
	 * Created once in visualize and re-initialised in place by row clicks and by reInitTable.
	 */
	private DashboardGraphPanel graphPanel = null;

	/**
	 * Returns the tabbed pane holding both tabs; the deviation tree tab is built first, then the
	 * table controls, table, graph and their listeners.
	 */
	@Plugin(name = "Dashboard Visualizer", returnLabels = { "Dashboard visualization" }, returnTypes = { JComponent.class }, parameterLabels = { "Compliance Dashboard" }, help = "Visualize Compliance Dashboard", userAccessible = true)
	@UITopiaVariant(affiliation = "Eindhoven University of Technology", author = "J. Doe", email = "jdoe@mail.example")
	@Visualizer(name = "Dashboard Visualizer")
	public JComponent visualize(UIPluginContext context, ComplianceDashboard dashboard) {

		// Kept in fields because reInitTable and the listeners read them after this method
		// returns.
		this.context = context;
		this.dashboard = dashboard;
		
		//initialize visualization components

		//Tabbed pane for partial visualization of the dashboard
		SlickerTabbedPane tabbedPane = SlickerFactory.instance().createTabbedPane("", WidgetColors.COLOR_LIST_BG,
				WidgetColors.COLOR_LIST_FG, Color.GREEN);

		// Vertical split: its left component is the top (table area) and its right is the bottom
		// (graph).
		ProMSplitPane outerSplitPane = new ProMSplitPane(JSplitPane.VERTICAL_SPLIT);	  
		ProMSplitPane tableSplitPane = new ProMSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		DashboardJTree tree = GUIUtilities.createJTree(dashboard, true);
		JPanel treePanel = createTreePanel(tree, dashboard);

		// Tree on the left, settings and importance tables on the right; weight 0.5 shares extra
		// space equally.
		ProMSplitPane treeSplitPane = new ProMSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		treeSplitPane.setLeftComponent(treePanel);
		treeSplitPane.setRightComponent(createTreeConfigurationPanel(dashboard, tree, context));
		treeSplitPane.setResizeWeight(0.5);

		// Added first, so the moves statistics tab is the one shown initially.
		tabbedPane.addTab("Moves statistics", outerSplitPane);
		tabbedPane.addTab("Deviations report", treeSplitPane);

		//Component for setting up a table view
		JPanel controlPanel = SlickerFactory.instance().createRoundedPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.PAGE_AXIS));
		JScrollPane controlScroll = GUIUtilities.createScrollPane(controlPanel);
				
		
		//draw controls for the cases table
		Set<String> visModeSet = new HashSet<String>(dashboard.getAttributeMovesMap().keySet());
		// Modes come from a HashSet, so their order in the combo box, and thus the initial mode,
		// follows hash iteration order; an attribute named "Activity" would merge with this entry.
		visModeSet.add("Activity");
		visModeComboBox = (JComboBox) SlickerFactory.instance().createComboBox(
				visModeSet.toArray());
		controlPanel.add(visModeComboBox);
		visModeComboBox.setToolTipText("Attribute, to whose values correspond table lines");
		
		// Rigid areas and separators give 5-pixel gaps between control groups in the vertical box
		// layout.
		controlPanel.add(Box.createRigidArea(new Dimension(0,5)));
		controlPanel.add(new JSeparator(JSeparator.HORIZONTAL));
		controlPanel.add(Box.createRigidArea(new Dimension(0,5)));
		
		
		JCheckBox caseFreqCheckBox = SlickerFactory.instance().createCheckBox("Show case frequency", 
				showCaseFrequency);
		controlPanel.add(caseFreqCheckBox);
		caseFreqCheckBox.setToolTipText("When checked, numbers in table correspond " +
				"to number of cases instead of number of moves");
		
		controlPanel.add(Box.createRigidArea(new Dimension(0,5)));
		controlPanel.add(new JSeparator(JSeparator.HORIZONTAL));
		controlPanel.add(Box.createRigidArea(new Dimension(0,5)));
		
		JCheckBox invActsCheckBox = SlickerFactory.instance().createCheckBox("Show invisible activities",
				showInvisibleActs);
		controlPanel.add(invActsCheckBox);
		
		controlPanel.add(Box.createRigidArea(new Dimension(0,5)));
		controlPanel.add(new JSeparator(JSeparator.HORIZONTAL));
		controlPanel.add(Box.createRigidArea(new Dimension(0,5)));
		invActsCheckBox.setToolTipText("When checked, invisible activities are shown in the table " +
				"(if visual mode is set to Activity)");
		
		
		// Item 0 is also the combo box's initial selection, so the model and the graph below start
		// with the same mode; no sort column is given yet.
		table = new DashboardProMTable(new DashboardTableModel(dashboard, visModeComboBox.getItemAt(0).toString(),
				showCaseFrequency, showInvisibleActs, null, ascending));
		// Registered for Object.class so it serves every column without a more specific renderer;
		// reInitTable re-initialises this same instance after each model swap.
		DashboardTableCellRenderer cellRenderer = new DashboardTableCellRenderer(table.getTable(), dashboard);
		table.getTable().setDefaultRenderer(Object.class, cellRenderer);
		((DashboardJTable)table.getTable()).hideZeroColumns();
		// Only the first key of the mode's moves map is used, as the graph's initial value.
		Iterator<String> iter;
		// A mode without keys (a dashboard without moves) starts the graph with an empty value.
		if(visModeComboBox.getSelectedItem().toString().equals("Activity")){
			iter = dashboard.getActivityMovesMap().keySet().iterator();
		}
		else
			iter = dashboard.getAttributeMovesMap().get(visModeComboBox.getSelectedItem().toString()).keySet().iterator();
		// If the mode has no keys the graph starts with an empty value.
		graphPanel = new DashboardGraphPanel(dashboard, visModeComboBox.getSelectedItem().toString(),
				iter.hasNext() ? iter.next().toString() : "", showCaseFrequency);
		
		//listeners that rebuild the table when display options change
		caseFreqCheckBox.addActionListener(new ActionListener() {
	           // Stores the new option before rebuilding, since reInitTable reads the field.
	           public void actionPerformed(ActionEvent evt) {
	               JCheckBox cb = (JCheckBox) evt.getSource();
	               showCaseFrequency = cb.isSelected();
	               reInitTable();
	           }
	        });
		
		invActsCheckBox.addActionListener(new ActionListener() {
	           public void actionPerformed(ActionEvent evt) {
	               JCheckBox cb = (JCheckBox) evt.getSource();
	               showInvisibleActs = cb.isSelected();
	               reInitTable();
	           }
	        });
		
		// Cleared so the loop below can record the check box of the mode column.
		visModeCheckBox = null;
		controlPanel.add(new JLabel("Visible columns:"));
		// One check box per model column, initially ticked when that column is visible.
		for(int i=0; i<table.getTable().getModel().getColumnCount(); i++){
			String colName = table.getTable().getModel().getColumnName(i);
			JCheckBox checkBox = SlickerFactory.instance().createCheckBox(colName,
					((DashboardJTable)table.getTable()).isColumnVisible(colName));
			checkBox.addActionListener(new ActionListener() {
		           public void actionPerformed(ActionEvent evt) {
		               JCheckBox cb = (JCheckBox) evt.getSource();
		               // The column is looked up by the check box text, which is why reInitTable
		               // renames the mode check box when the mode changes.
		               String columnName = cb.getText();
		               if(cb.isSelected()){
		            	   table.showColumn(columnName);
		               }
		               else {
		            	   table.hideColumn(columnName);
		               }
		           }
		        });
			// Remembers the check box for the column named after the current mode.
			if(checkBox.getText().equals(visModeComboBox.getSelectedItem().toString()))
				visModeCheckBox = checkBox;
			controlPanel.add(checkBox);
		}
		
		// A mode change rebuilds the table and resets the graph to the new mode's first key.
		visModeComboBox.addActionListener(new ActionListener() {
	           public void actionPerformed(ActionEvent evt) {
	               reInitTable();
	           }
	        });
		
		//mouse click listener for the table
		//to view histogram whenever clicked
		table.getTable().addMouseListener(new MouseAdapter() {
			// Reads the mode column's value in the clicked row and shows it in the graph.
			public void mouseClicked(MouseEvent e) {
				//returns index of clicked row
				DashboardJTable table =(DashboardJTable) e.getSource();
				int row = table.rowAtPoint(e.getPoint());
				String value;
				try{
					// getColumnIndex throws when the mode column is hidden; the catch then reads
					// the value from the model instead.
					int column = table.getColumnModel().getColumnIndex(visModeComboBox.getSelectedItem().toString());
					value = table.getValueAt(row, column).toString();
				}
				catch(Exception ex){
					// hiddenColumns keeps the removed TableColumn by name, and its model index
					// still addresses the model; the row is converted because view and model rows
					// may differ.
					TableColumn column = (TableColumn) table.hiddenColumns.get(visModeComboBox.getSelectedItem().toString());
					int columnIndex = column.getModelIndex();
					value = table.getModel().getValueAt(table.convertRowIndexToModel(row), columnIndex).toString();
				}
				//if value is an interval, treat it in a special way
				float[] intervals = dashboard.getIntervals().get(visModeComboBox.getSelectedItem().toString());
				if(intervals != null)
					for(int i=0; i<intervals.length; i++){
						if(dashboard.getIntervalByIDOrValue(visModeComboBox.getSelectedItem().toString(), i+"").equals(value)){
							value = i+"";
							break;
						}
					}
				graphPanel.init(dashboard, visModeComboBox.getSelectedItem().toString(), value, showCaseFrequency);
				}
			}	
		);
		tableSplitPane.setLeftComponent(controlScroll);
		tableSplitPane.setRightComponent(table);
	    
	    
	    outerSplitPane.setLeftComponent(tableSplitPane);
	    outerSplitPane.setRightComponent(graphPanel);
	    // Fonts are applied after both tabs are fully built so every nested component is reached.
	    GUIUtilities.setFont(treeSplitPane);
	    GUIUtilities.setFont(outerSplitPane);
	    	    
	    return tabbedPane;
	}
		
	/**
	 * Builds a new model from the current mode, options, sortByColumn and ascending, and swaps it
	 * in. It re-initialises the shared renderer and resets the graph to the mode's first key,
	 * leaving the graph unchanged when that mode has none. It then moves the hidden-column and
	 * position bookkeeping from the old mode name to the new one.
	 */
	public void reInitTable() {
		DefaultTableModel model = new DashboardTableModel(dashboard, visModeComboBox.getSelectedItem().toString(), 
				showCaseFrequency, showInvisibleActs, sortByColumn, ascending);
		// The hidden-column and column-position bookkeeping below is updated after this swap.
		table.getTable().setModel(model);
		((DashboardTableCellRenderer)(table.getTable().getDefaultRenderer(Object.class))).init(table.getTable(),dashboard);
		Iterator<String> iter;
		if(visModeComboBox.getSelectedItem().toString().equals("Activity")){
			iter = dashboard.getActivityMovesMap().keySet().iterator();
		}
		else
			iter = dashboard.getAttributeMovesMap().get(visModeComboBox.getSelectedItem().toString()).keySet().iterator();
		if(iter.hasNext()){
			graphPanel.init(dashboard, visModeComboBox.getSelectedItem().toString(), iter.next().toString(),
					showCaseFrequency);
		}
		// Taken before renaming; the old name is the key to translate in hiddenColumns and
		// columnPositionsMap.
		String oldVisMode = visModeCheckBox.getText();
		visModeCheckBox.setText(visModeComboBox.getSelectedItem().toString());
		DashboardJTable thisTable = (DashboardJTable)table.getTable();
		// Hidden names are copied into a list, with the old mode name replaced by the new one,
		// before the map is cleared. For example, hidden {Activity, X} with a change from Activity
		// to Resource becomes [Resource, X], and each name is hidden again.
		if(!thisTable.hiddenColumns.isEmpty()){
    		List<String> hiddenColumnsNames = new ArrayList<String>();
    		for (String colName: thisTable.hiddenColumns.keySet())
    			if(colName.equals(oldVisMode))
    				hiddenColumnsNames.add(visModeComboBox.getSelectedItem().toString());
    			else
    				hiddenColumnsNames.add(colName);
    		thisTable.hiddenColumns.clear();
    		for(String colName: hiddenColumnsNames)
    			thisTable.hideColumn(colName);
    	}
    	// The old mode's position moves to the new mode's key; the Integer is unboxed, so the old
    	// mode must be a key of the map.
    	int vismodeColIndex = thisTable.columnPositionsMap.get(oldVisMode);
    	thisTable.columnPositionsMap.remove(oldVisMode);
    	thisTable.columnPositionsMap.put(visModeComboBox.getSelectedItem().toString(), vismodeColIndex);
	}
	
	
	/**
	 * Transparent scroll pane with no border. The vertical bar appears as needed and the
	 * horizontal bar never; both get the Slicker scroll bar look.
	 */
	public JScrollPane createTableScrollPane(JTable table) {
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setOpaque(false);
		scrollPane.setBackground(WidgetColors.PROPERTIES_BACKGROUND);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.getViewport().setBackground(WidgetColors.PROPERTIES_BACKGROUND);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		JScrollBar vBar = scrollPane.getVerticalScrollBar();
		vBar
				.setUI(new SlickerScrollBarUI(vBar, new Color(0, 0, 0, 0), new Color(160, 160, 160),
						WidgetColors.COLOR_NON_FOCUS, 4, 12));
		vBar.setOpaque(false);
		vBar.setBackground(WidgetColors.PROPERTIES_BACKGROUND);

		// The same variable is reused for the horizontal bar.
		vBar = scrollPane.getHorizontalScrollBar();
		vBar
				.setUI(new SlickerScrollBarUI(vBar, new Color(0, 0, 0, 0), new Color(160, 160, 160),
						WidgetColors.COLOR_NON_FOCUS, 4, 12));
		vBar.setOpaque(false);
		vBar.setBackground(WidgetColors.PROPERTIES_BACKGROUND);

		return scrollPane;
	}
	
	/**
	 * Stacks the combo-box filter above the tree and swaps the tree for a message label whenever
	 * the filtered tree has no top-level nodes.
	 */
	private JPanel createTreePanel(final DashboardJTree tree, ComplianceDashboard dashboard) {
		JPanel treePanel = new JPanel(new BorderLayout());
		JPanel comboBoxFilterPanel = GUIUtilities.createComboBoxFilterPanel(dashboard, tree);
		final JScrollPane treeScroll = GUIUtilities.createScrollPane(tree, true);
		treePanel.add(comboBoxFilterPanel, BorderLayout.NORTH);
		treePanel.add(treeScroll, BorderLayout.CENTER);

		final JLabel noDisplayLabel = new JLabel("There are no items to display");
		noDisplayLabel.setFont(GUIUtilities.largeFont);
		noDisplayLabel.setHorizontalAlignment(SwingConstants.CENTER);

		tree.addModelUpdatedListener(new TreeModelUpdatedListener() {
			public void modelChanged() {
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
				if (root.getChildCount() == 0) {
					// Container.remove does nothing for a component that is not a child, so both
					// branches may run repeatedly without checking which component is shown.
					treePanel.remove(treeScroll);
					treePanel.add(noDisplayLabel, BorderLayout.CENTER);
				} else {
					treePanel.remove(noDisplayLabel);
					treePanel.add(treeScroll, BorderLayout.CENTER);
				}
				// Needed because the panel's children change after it may already be on screen.
				treePanel.revalidate();
				treePanel.repaint();
			}
		});
		return treePanel;
	}
	
	/**
	 * Places the threshold panel with its two export buttons above a split holding the activity
	 * and attribute importance tables.
	 */
	private JPanel createTreeConfigurationPanel(ComplianceDashboard dashboard, final DashboardJTree tree, final UIPluginContext context) {
		JPanel importancePanel = new JPanel(new BorderLayout());
		JLabel legendLabel = new JLabel("Importance of activities and attributes");
		legendLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		ProMSplitPane settingsSplit = new ProMSplitPane(JSplitPane.VERTICAL_SPLIT);
		
		final JButton filterButton = SlickerFactory.instance().createButton("Export log with selected deviation");
		// Stays disabled until a tree node is selected.
		filterButton.setEnabled(false);
		filterButton.setAlignmentX(JButton.RIGHT_ALIGNMENT);
		filterButton
				.setToolTipText("Export log with cases containing the violations, corresponding to the selected tree node");
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent arg0) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				// Enabled for any selected node, but the action below does nothing for a node with
				// no problem mapped to it.
				filterButton.setEnabled(node != null);
			}
		});
		filterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				DeviationFilterPlugin filterPlugin = new DeviationFilterPlugin();
				ProblemSentenceObject problem = null;
				// Only nodes in nodeProblemMap describe a deviation; others end the action here.
				problem = tree.nodeProblemMap.get(tree.getLastSelectedPathComponent());
				if (problem == null)
					return;
				//filter log
				XLog filteregLog = filterPlugin.filter(context, dashboard, problem);
				
				//export log
				context.getProvidedObjectManager().createProvidedObject(
						"Selected Abstraction Log", filteregLog, XLog.class, context);
				// Marks the exported log as a favourite resource in the global context.
				context.getGlobalContext().getResourceManager().getResourceForInstance(filteregLog)
						.setFavorite(true);

				JOptionPane.showMessageDialog(importancePanel,
						"Log with Traces Containing Selected problem/attributes is Exported to the Framework",
						"Information Message", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		
		JButton exportTreeButton = SlickerFactory.instance().createButton("Export tree to csv file");
		exportTreeButton.setEnabled(true);
		exportTreeButton.setAlignmentX(JButton.RIGHT_ALIGNMENT);
		exportTreeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				GUIUtilities.exportJTree(tree);	
			}
			
		});
		JPanel thresholdPanel = GUIUtilities.createCPIRSettingsPanel(tree, dashboard, false);
		// Inserting at 0 and 1 puts components in front of the settings: after these four calls
		// the order is filter button, strut, export button, strut, then the panel's own content.
		thresholdPanel.add(exportTreeButton,0);
		thresholdPanel.add(Box.createVerticalStrut(5),1);
		thresholdPanel.add(filterButton,0);
		thresholdPanel.add(Box.createVerticalStrut(5),1);
		
		ProMSplitPane importanceSplitPane = new ProMSplitPane(JSplitPane.VERTICAL_SPLIT);
		importanceSplitPane.setResizeWeight(0.5);
		
		importanceSplitPane.setTopComponent(createActivityImportancePanel(dashboard, tree));		
		importanceSplitPane.setBottomComponent(createAttributeImportancePanel(dashboard, tree));
		
		settingsSplit.setTopComponent(thresholdPanel);
		settingsSplit.setBottomComponent(importancePanel);
		// Weight 0 gives all extra height to the importance tables at the bottom.
		settingsSplit.setResizeWeight(0);
		
		importancePanel.add(legendLabel, BorderLayout.NORTH);
		importancePanel.add(importanceSplitPane, BorderLayout.CENTER);
		
		return settingsSplit;
	}
	
	/**
	 * Wraps the activity importance table, linked to the tree, in the styled scroll pane, aligned
	 * left in a vertical box.
	 */
	private JPanel createActivityImportancePanel(ComplianceDashboard dashboard, DashboardJTree tree) {
		JPanel result = new JPanel();
		result.setLayout(new BoxLayout(result, BoxLayout.PAGE_AXIS));
		ActivityImportanceTable table = new ActivityImportanceTable(dashboard, tree);
		JScrollPane tableScrollPane = createTableScrollPane(table);
		tableScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		tableScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		result.add(tableScrollPane);
		return result;
	}
	
	/**
	 * Same layout as the activity panel, but for the attribute importance table.
	 */
	private JPanel createAttributeImportancePanel(ComplianceDashboard dashboard, DashboardJTree tree) {
		JPanel result = new JPanel();
		result.setLayout(new BoxLayout(result, BoxLayout.PAGE_AXIS));
		AttributeImportanceTable table = new AttributeImportanceTable(dashboard, tree);
		JScrollPane tableScrollPane = createTableScrollPane(table);
		tableScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		tableScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		result.add(tableScrollPane);
		return result;
	}
}
