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
import org.ralvovik.plugins.logmanipulator.model.AttributeModifier;

/**
 * The main panel for the configuration and manipulation of the event log. 
 *
 */
public class ManipulatorActionsPanel extends JPanel {

	
	protected UIPluginContext context;
	protected XLog log;
	
	protected ProMList<String> modifierList;
	protected DefaultListModel modifierListModel;

	/**
	 * Appended to every modifier ID so that modifiers with equal toString() still get distinct map
	 * keys. It is never reset.
	 */
	protected int modifierIDCounter;
	
	protected JButton btn_AddAttrModifier;
	protected JButton btn_EditModifier;
	protected JButton btn_RemoveModifier;
	
	/**
	 * Keyed by the same strings shown in the list. Insertion order keeps the map and the list in
	 * the same order.
	 */
	protected LinkedHashMap<String, AttributeModifier> modifiersMap;
	
	
	/**
	 * Instantiates a new manipulator actions panel.
	 *
	 * @param context The UI context of the plugin
	 * @param log The log to be manipulated
	 */
	public ManipulatorActionsPanel(UIPluginContext context, XLog log)
	{
		this.context = context;
		this.log = log;
		modifiersMap = new LinkedHashMap<String, AttributeModifier>();
		
		modifierListModel = new DefaultListModel<String>();
		
		modifierIDCounter = 0;
		init();
	}
	
	/**
	 * Initialize the layout for this panel 
	 */
	public void init()
	{
		BorderLayout layout = new BorderLayout(2,2);
		setLayout(layout);
		
		modifierList = new ProMList<String>("Modifier List", modifierListModel);
		// The panel has not been laid out yet, so getHeight() is 0 and this height is -10.
		// BorderLayout still gives CENTER all the remaining space.
		Dimension filterListSize = new Dimension(5, getHeight() - 10);
		modifierList.setPreferredSize(filterListSize);
		modifierList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		modifierList.addListSelectionListener(modifierListSelectionListener);
		
		this.add(modifierList, BorderLayout.CENTER);
		this.add(createModifierControlPanel(), BorderLayout.EAST);
	}
	
	public void paint(Graphics g) {	
		super.paint(g);
	}
	
	/**
	 * Creates the modifier control panel that contains the buttons used to configure the attribute modifiers
	 * 
	 * @return The modifier control panel
	 */
	protected JPanel createModifierControlPanel()
	{
		JPanel result = SlickerFactory.instance().createGradientPanel();
		BoxLayout layout = new BoxLayout(result, BoxLayout.Y_AXIS);
		result.setLayout(layout);
		
		// define button panel
		btn_AddAttrModifier = SlickerFactory.instance().createButton("Add attribute modifier");
		btn_AddAttrModifier.setAlignmentX(Component.CENTER_ALIGNMENT);
		btn_AddAttrModifier.addActionListener(addAttrModifierListener);
		
		btn_EditModifier = SlickerFactory.instance().createButton("Edit modifier");
		btn_EditModifier.setAlignmentX(Component.CENTER_ALIGNMENT);
		// Edit and Remove start disabled; modifierListSelectionListener enables them.
		btn_EditModifier.setEnabled(false);
		btn_EditModifier.addActionListener(editModifierListener);
		
		btn_RemoveModifier = SlickerFactory.instance().createButton("Remove modifier");
		btn_RemoveModifier.setAlignmentX(Component.CENTER_ALIGNMENT);
		btn_RemoveModifier.setEnabled(false);
		btn_RemoveModifier.addActionListener(removeModifierListener);
		
		result.add(Box.createVerticalStrut(10));
		result.add(btn_AddAttrModifier);
		result.add(Box.createVerticalStrut(10));
		result.add(btn_EditModifier);
		result.add(Box.createVerticalStrut(10));
		result.add(btn_RemoveModifier);
		
		return result;
	}

	/**
	 * action listener for pressing the "add attribute modifier" button
	 */
	protected ActionListener addAttrModifierListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0) {
					Frame owner = JOptionPane.getFrameForComponent(ManipulatorActionsPanel.this);
					// The dialog is modal, so setVisible(true) blocks until it is hidden. A null
					// result means the user cancelled.
					AttributeModifierConfigurationPanel attrModifier = new AttributeModifierConfigurationPanel(owner, log);
					attrModifier.setLocationRelativeTo(owner);
					attrModifier.setVisible(true);
					
					
					if (attrModifier.getNewModifier() != null)
					{
						addModifier(attrModifier.getNewModifier());
					}
					
					
				}
			};		
	
	/**
	 * action listener for pressing the "edit modifier" button: the edited modifier keeps its ID
	 * and its place in the list
	 */
	protected ActionListener editModifierListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0) {
					if (modifierList.getSelectedValuesList().size() == 1)
					{
						String modifierID = modifierList.getSelectedValuesList().get(0);
						AttributeModifier selectedModifier = modifiersMap.get(modifierID);
						if (selectedModifier != null)
						{
							Frame owner = JOptionPane.getFrameForComponent(ManipulatorActionsPanel.this);
							AttributeModifierConfigurationPanel attrModifier = new AttributeModifierConfigurationPanel(owner, log, selectedModifier);
							attrModifier.setLocationRelativeTo(owner);
							attrModifier.setVisible(true);
							
							if (attrModifier.getNewModifier() != null)
							{
								modifiersMap.put(modifierID, attrModifier.getNewModifier());
							}
						}
					}
				}
			};
	
	/**
	 * action listener for pressing the "remove modifier" button
	 */
	protected ActionListener removeModifierListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0) {
					// Indices are collected first and removed backwards, so the earlier ones stay valid.
					int[] modifierIndices = new int[modifierList.getSelectedValuesList().size()];
					for (int i=0; i<modifierIndices.length; i++)
					{
						String modifierID = modifierList.getSelectedValuesList().get(i);
						modifiersMap.remove(modifierID);
						modifierIndices[i] = modifierListModel.indexOf(modifierID);
					}
					for (int i=modifierIndices.length-1; i>=0; i--)
					{
						modifierListModel.remove(modifierIndices[i]);
					}
				}
			};
	
	/**
	 * Remove works on any selection, Edit on a single selected modifier.
	 */
	protected ListSelectionListener modifierListSelectionListener = new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e) {
					btn_RemoveModifier.setEnabled(modifierList.getSelectedValuesList().size() > 0);
					btn_EditModifier.setEnabled(modifierList.getSelectedValuesList().size() == 1);
				}
			};
	
	boolean flag = true;
	/**
	 * Add a modifier to the modifier list
	 * 
	 * @param modifier The modifier to be added
	 */
	protected void addModifier(AttributeModifier modifier)
	{
		// The first modifier gets "<toString> modifier 0", the next one "... modifier 1", and so
		// on.
		String modifierID = modifier.toString() + " modifier "+ modifierIDCounter;
		modifierIDCounter++;
		modifiersMap.put(modifierID, modifier);
		modifierListModel.addElement(modifierID);
	}
	
	/**
	 * Returns the field itself, not a copy. Changes made through it are not mirrored in
	 * modifierListModel.
	 */
	public LinkedHashMap<String, AttributeModifier> getModfiersMap() {
		return modifiersMap;
	}
	

}
