/*
 * Swing panel that builds an ordered set of event filters for an XES log. Users add attribute or
 * case-ID filters through configuration dialogs, edit one selected filter, or remove the selected
 * ones. Each filter is stored in filtersMap under a generated text ID, and the same ID is shown as
 * a row in filterList through filterListModel, so the map and the list model are always changed
 * together. Selection changes switch the Edit and Remove buttons on and off, and callers read the
 * finished filters from getFiltersMap in insertion order.
 */
package org.ralvovik.plugins.logmanipulator.GUI;

import com.fluxicon.slickerbox.factory.SlickerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.deckfour.xes.model.XLog;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.framework.util.ui.widgets.ProMList;
import org.ralvovik.plugins.logmanipulator.model.AbstractFilter;
import org.ralvovik.plugins.logmanipulator.model.AttributeFilter;
import org.ralvovik.plugins.logmanipulator.model.CaseIDFilter;

public class ManipulatorFilterPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	// Context
	protected UIPluginContext context;
	
	// The log being filtered
	protected XLog log;
	
	// The GUI stuff
	protected ProMList<String> filterList;
	/**
	 * Backs filterList and holds the same ID strings as the keys of filtersMap, in the order they
	 * were added.
	 */
	protected DefaultListModel filterListModel;
	/**
	 * Suffix for the next filter ID. It only grows, so a removed filter's ID is never reused, and
	 * two filters on the same attribute still get distinct keys.
	 */
	protected int filterIDCounter;
	protected JButton btn_AddAttrFilter, btn_AddCaseIDFilter, btn_EditFilter, btn_RemoveFilter;
	
	// The list of filters
	protected LinkedHashMap<String, AbstractFilter> filtersMap;
	
	// ------ Add a new attribute filter ------
	protected ActionListener addAttrFilterListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			
			Frame owner = JOptionPane.getFrameForComponent(ManipulatorFilterPanel.this);
			AttributeFilterConfigurationPanel attrFilter = new AttributeFilterConfigurationPanel(owner, log);
			attrFilter.setLocationRelativeTo(owner);
			attrFilter.setVisible(true);
			
			// getNewFilter is read as soon as setVisible returns. A null result leaves the panel
			// unchanged; otherwise addFilter makes the ID and fills both the map and the list.
			if (attrFilter.getNewFilter() != null) {
				addFilter(attrFilter.getNewFilter());
			}
			
		}
	};
	
	// ------ Add a new caseID filter ------
	protected ActionListener addCaseIDFilterListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			
			Frame owner = JOptionPane.getFrameForComponent(ManipulatorFilterPanel.this);
			CaseIDFilterConfigurationPanel caseIDFilter = new CaseIDFilterConfigurationPanel(owner);
			caseIDFilter.setLocationRelativeTo(owner);
			caseIDFilter.setVisible(true);
			
			// Same flow as the attribute case, except that the case-ID dialog is not given the
			// log.
			if (caseIDFilter.getNewFilter() != null) {
				addFilter(caseIDFilter.getNewFilter());
			}
			
		}
	};
	
	// ------ Edit selected filter ------
	protected ActionListener editFilterListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			
			// Only allow a single filter to be edited at a time
			if (filterList.getSelectedValuesList().size() == 1) {
				
				// The list shows IDs, so the selected string is also the key into filtersMap.
				String filterID =  filterList.getSelectedValuesList().get(0);
				AbstractFilter selectedFilter = filtersMap.get(filterID);
				if (selectedFilter != null) {
					
					// Determine if we are editing an AttributeFilter or an CaseIDFilter
					if (selectedFilter instanceof AttributeFilter) {
						
						Frame owner = JOptionPane.getFrameForComponent(ManipulatorFilterPanel.this);
						// The existing filter is passed to the dialog so it can start from its
						// current settings.
						AttributeFilterConfigurationPanel attrFilterPanel = new AttributeFilterConfigurationPanel(owner, log, (AttributeFilter)selectedFilter);
						attrFilterPanel.setLocationRelativeTo(owner);
						attrFilterPanel.setVisible(true);
						
						if (attrFilterPanel.getNewFilter() != null) {
							// put under the existing key replaces the filter, keeps its place in
							// the LinkedHashMap order and leaves the row label as it was.
							filtersMap.put(filterID, attrFilterPanel.getNewFilter());
						}
						
					}
					else if (selectedFilter instanceof CaseIDFilter) {
						
						Frame owner = JOptionPane.getFrameForComponent(ManipulatorFilterPanel.this);
						CaseIDFilterConfigurationPanel caseIDFilter = new CaseIDFilterConfigurationPanel(owner, (CaseIDFilter)selectedFilter);
						caseIDFilter.setLocationRelativeTo(owner);
						caseIDFilter.setVisible(true);
						
						if (caseIDFilter.getNewFilter() != null) {
							filtersMap.put(filterID, caseIDFilter.getNewFilter());
						}
						
					}
					
				}
				
			}
			
		}
	};
	
	// ------ Remove selected filters ------
	protected ActionListener removeFilterListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			
			if (filterList.getSelectedValuesList().size() > 0) {
				
				// Indices are gathered first and removed afterwards, back to front, so removing
				// one row does not shift the rows still to be removed. With selected rows at 1 and
				// 3, row 3 goes first, then row 1. This relies on the selected values arriving in
				// ascending index order.
				int[] filterIndices = new int[filterList.getSelectedValuesList().size()];
				for (int i=0; i<filterIndices.length; i++) {
					String filterID = filterList.getSelectedValuesList().get(i);
					filtersMap.remove(filterID);
					filterIndices[i] = filterListModel.indexOf(filterID);
				}
				
				for (int i=filterIndices.length-1; i>=0; i--) {
					filterListModel.remove(filterIndices[i]);
				}
				
			}
			
		}
	};
	
	// ------ Filter list selection listener ------
	protected ListSelectionListener filterListSelectionListener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			
			// Remove works on any non-empty selection and Edit only on exactly one, which matches
			// the check in editFilterListener.
			if (filterList.getSelectedValuesList().size() > 0) {
				btn_RemoveFilter.setEnabled(true);
				if (filterList.getSelectedValuesList().size() == 1) {
					btn_EditFilter.setEnabled(true);
				}
				else {
					btn_EditFilter.setEnabled(false);
				}
			}
			else {
				btn_EditFilter.setEnabled(false);
				btn_RemoveFilter.setEnabled(false);
			}
			
		}
	};
	
	/**
	 * The map, model and counter are created before init, because init hands filterListModel to
	 * the list and the listeners read filtersMap.
	 */
	public ManipulatorFilterPanel(UIPluginContext context, XLog log) {
		this.context = context;
		this.log = log;
		
		filtersMap = new LinkedHashMap<String, AbstractFilter>();
		filterListModel = new DefaultListModel();
		filterIDCounter = 0;
		init();
	}
	
	public void init() {
		
		// Use BorderLayout
		BorderLayout layout = new BorderLayout(2,2);
		this.setLayout(layout);
		
		// Create the list of filters
		filterList = new ProMList<String>("Filter List", filterListModel);
		final Dimension filterListSize = new Dimension(5, getHeight() - 10);
		filterList.setPreferredSize(filterListSize);
		// Multiple selection lets Remove delete several filters at once.
		filterList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		filterList.addListSelectionListener(filterListSelectionListener);
		this.add(filterList, BorderLayout.CENTER);
		
		// Create the filter control panel
		this.add(createFilterControlPanel(), BorderLayout.EAST);
		
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}
		
	/**
	 * Builds the vertical button column. Edit and Remove start disabled because nothing is
	 * selected yet, and each button is wired to its listener field above.
	 */
	protected JPanel createFilterControlPanel() {
		
		// Create a panel with a BoxLayout to contain the buttons
		JPanel result = SlickerFactory.instance().createGradientPanel();
		BoxLayout layout = new BoxLayout(result, BoxLayout.Y_AXIS);
		result.setLayout(layout);
		
		// Add Button: Add a new attribute filter
		btn_AddAttrFilter = SlickerFactory.instance().createButton("Add attribute filter");
		btn_AddAttrFilter.setAlignmentX(Component.CENTER_ALIGNMENT);
		btn_AddAttrFilter.addActionListener(addAttrFilterListener);
		
		// Add Button: Add a new caseID filter
		btn_AddCaseIDFilter = SlickerFactory.instance().createButton("Add caseID filter");
		btn_AddCaseIDFilter.setAlignmentX(Component.CENTER_ALIGNMENT);
		btn_AddCaseIDFilter.addActionListener(addCaseIDFilterListener);
		
		// Edit Button: Edit an existing filter
		btn_EditFilter = SlickerFactory.instance().createButton("Edit filter");
		btn_EditFilter.setAlignmentX(Component.CENTER_ALIGNMENT);
		btn_EditFilter.setEnabled(false);
		btn_EditFilter.addActionListener(editFilterListener);
		
		// Remove Button: Remove selected filters from the list
		btn_RemoveFilter = SlickerFactory.instance().createButton("Remove filter");
		btn_RemoveFilter.setAlignmentX(Component.CENTER_ALIGNMENT);
		btn_RemoveFilter.setEnabled(false);
		btn_RemoveFilter.addActionListener(removeFilterListener);
		
		result.add(Box.createVerticalStrut(10));
		result.add(btn_AddAttrFilter);
		result.add(Box.createVerticalStrut(10));
		result.add(btn_AddCaseIDFilter);
		result.add(Box.createVerticalStrut(10));
		result.add(btn_EditFilter);
		result.add(Box.createVerticalStrut(10));
		result.add(btn_RemoveFilter);
		
		return result;
		
	}
	
	protected void addFilter(AbstractFilter filter) {
		// The ID joins the filter's toString with the counter. An AttributeFilter on
		// "org:resource" with counter 2 yields "org:resource filter 2", and a CaseIDFilter with
		// counter 3 yields "Case ID filter 3".
		String filterID = filter.toString() + " filter " + filterIDCounter;
		filterIDCounter++;
		filtersMap.put(filterID, filter);
		filterListModel.addElement(filterID);
	}
	
	/**
	 * Returns the live map, not a copy, so later edits in the panel show up in it.
	 */
	public LinkedHashMap<String, AbstractFilter> getFiltersMap() {
		return filtersMap;
	}
	
	boolean flag = true;
	
}
