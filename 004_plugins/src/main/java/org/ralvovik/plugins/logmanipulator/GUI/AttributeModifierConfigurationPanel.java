/*
 * Shows a modal dialog where the user picks one event attribute of the log and defines how to
 * rewrite its values: by regex search and replace, by a mathematical expression, or by fixed
 * literal text. The constructor summarises the log and then calls init, which lays out the widgets
 * and wires the listeners. Each mode button's listener makes only that mode's fields editable and
 * clears the others. Add calls createModifier, which stores the result in newModifier and hides
 * the dialog. Because the dialog is modal, the caller's setVisible(true) returns only after that,
 * and getNewModifier then gives the new modifier, or null after Cancel or closing the window.
 */
package org.ralvovik.plugins.logmanipulator.GUI;

import com.fluxicon.slickerbox.factory.SlickerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import org.deckfour.xes.info.XLogInfo;
import org.deckfour.xes.info.impl.XLogInfoImpl;
import org.deckfour.xes.model.XLog;
import org.ralvovik.framework.util.ui.widgets.ProMTextField;
import org.ralvovik.plugins.logmanipulator.model.AttributeModifier;
import org.ralvovik.plugins.logmanipulator.model.ExpressionTypes;

public class AttributeModifierConfigurationPanel extends JDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until Add is pressed, so a null from getNewModifier means the user left without
	 * adding.
	 */
	protected AttributeModifier newModifier;
	protected JPanel configurationPanel;
	protected JComboBox attributeBox;
	protected ProMTextField tf_regexText;
	protected ProMTextField tf_replacementText;
	protected ProMTextField tf_mathExpressionText;
	protected ProMTextField tf_simpleReplacementText;
	
	protected JRadioButton rbtn_regex;
	protected JRadioButton rbtn_expression;
	protected JRadioButton rbtn_simpleReplacement;
	

	/**
	 * Built once in the constructor from the log, before init runs, because init reads its event
	 * attribute keys to fill the combo box.
	 */
	protected XLogInfo logInfo;

	public AttributeModifier getNewModifier()
	{
		return newModifier;
	}
	
	public AttributeModifierConfigurationPanel(Frame owner, XLog log)
	{
		// The true flag makes the dialog modal, so the caller blocks in setVisible(true) until Add
		// or Cancel hides it.
		super(owner, "Add attribute modifier", true);
		newModifier = null;
		// Must come before init, which reads logInfo.
		logInfo = XLogInfoImpl.create(log);
		init();
	}
	
	/**
	 * Edit mode: the dialog opens on oldModifier's attribute, mode and text.
	 */
	public AttributeModifierConfigurationPanel(Frame owner, XLog log, AttributeModifier oldModifier)
	{
		this(owner, log);
		attributeBox.setSelectedItem(oldModifier.getAttributeName());
		// setSelected fires no action event, so each mode's listener is run to set its fields.
		if (oldModifier.getExpressionType() == ExpressionTypes.Regex)
		{
			rbtn_regex.setSelected(true);
			regexButtonListener.actionPerformed(null);
			// Each listener leaves its own mode's fields untouched, so these texts are set after
			// the listener runs and are kept.
			tf_regexText.setText(oldModifier.getRegex());
			tf_replacementText.setText(oldModifier.getReplacement());
		}
		else if (oldModifier.getExpressionType() == ExpressionTypes.Mathematical)
		{
			rbtn_expression.setSelected(true);
			expressionButtonListener.actionPerformed(null);
			tf_mathExpressionText.setText(oldModifier.getExpression());
		}
		else
		{
			// Any type other than Regex or Mathematical, Literal included, opens in simple
			// replacement mode. The literal text comes from getExpression, as createModifier
			// passes it as the expression for ExpressionTypes.Literal.
			rbtn_simpleReplacement.setSelected(true);
			simpleButtonListener.actionPerformed(null);
			tf_simpleReplacementText.setText(oldModifier.getExpression());
		}
	}
	
	/**
	 * Called once from the constructor. The listener fields it registers are already assigned,
	 * because field initializers run before the constructor body.
	 */
	public void init()
	{
		configurationPanel = SlickerFactory.instance().createGradientPanel();
		BoxLayout layout =  new BoxLayout(configurationPanel, BoxLayout.Y_AXIS);
		configurationPanel.setLayout(layout);
		configurationPanel.setPreferredSize(new Dimension(500,350));
		
		JPanel buttonsPanel = SlickerFactory.instance().createGradientPanel();
		BoxLayout buttonsLayout = new BoxLayout(buttonsPanel, BoxLayout.X_AXIS);
		buttonsPanel.setLayout(buttonsLayout);

		this.getContentPane().add(configurationPanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
		
		// attribute selector configuration
		Object[] attributes = logInfo.getEventAttributeInfo().getAttributeKeys().toArray();
		attributeBox = SlickerFactory.instance().createComboBox(attributes);
		attributeBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		attributeBox.setSelectedIndex(0);

		tf_regexText = new ProMTextField();
		tf_regexText.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		tf_replacementText = new ProMTextField();
		tf_replacementText.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		tf_mathExpressionText = new ProMTextField();
		tf_mathExpressionText.setAlignmentX(Component.LEFT_ALIGNMENT);

		tf_simpleReplacementText = new ProMTextField();
		tf_simpleReplacementText.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		rbtn_expression = SlickerFactory.instance().createRadioButton("Define mathematical expression");
		rbtn_expression.setAlignmentX(Component.LEFT_ALIGNMENT);
		rbtn_expression.setHorizontalTextPosition(SwingConstants.LEFT);
		
		rbtn_expression.addActionListener(expressionButtonListener);
		rbtn_regex = SlickerFactory.instance().createRadioButton("Define regular expression");
		rbtn_regex.setAlignmentX(Component.LEFT_ALIGNMENT);
		rbtn_regex.addActionListener(regexButtonListener);
		rbtn_simpleReplacement = SlickerFactory.instance().createRadioButton("Define simple replacement");
		rbtn_simpleReplacement.setAlignmentX(Component.LEFT_ALIGNMENT);
		rbtn_simpleReplacement.addActionListener(simpleButtonListener);
		ButtonGroup group = new ButtonGroup();
		group.add(rbtn_expression);
		group.add(rbtn_regex);
		group.add(rbtn_simpleReplacement);
		
		JLabel l = SlickerFactory.instance().createLabel("Select attribute to filter");
		l.setAlignmentX(Component.LEFT_ALIGNMENT);
		configurationPanel.add(l);
		configurationPanel.add(attributeBox);
		configurationPanel.add(rbtn_regex);
		l = SlickerFactory.instance().createLabel("Pattern to search");
		l.setAlignmentX(Component.LEFT_ALIGNMENT);
		configurationPanel.add(l);
		configurationPanel.add(tf_regexText);
		configurationPanel.add(Box.createVerticalStrut(5));
		l = SlickerFactory.instance().createLabel("Pattern to replace with");
		l.setAlignmentX(Component.LEFT_ALIGNMENT);
		configurationPanel.add(l);
		configurationPanel.add(tf_replacementText);
		configurationPanel.add(Box.createVerticalStrut(10));
		configurationPanel.add(rbtn_expression);
		// %v is the placeholder for the attribute's current value inside the expression text.
		l = SlickerFactory.instance().createLabel("Mathematical expression (use %v to denote the previous value)");
		l.setAlignmentX(Component.LEFT_ALIGNMENT);
		configurationPanel.add(l);
		configurationPanel.add(tf_mathExpressionText);
		configurationPanel.add(Box.createVerticalStrut(10));
		configurationPanel.add(rbtn_simpleReplacement);
		l = SlickerFactory.instance().createLabel("Exact text to replace value with");
		l.setAlignmentX(Component.LEFT_ALIGNMENT);
		configurationPanel.add(l);
		configurationPanel.add(tf_simpleReplacementText);
		
		

		JButton btn_cancel = SlickerFactory.instance().createButton("Cancel");
		btn_cancel.addActionListener(cancelButtonListener);
		
		JButton btn_add = SlickerFactory.instance().createButton("Add modifier");
		btn_add.addActionListener(addButtonListener);
		
		buttonsPanel.add(Box.createHorizontalStrut(10));
		buttonsPanel.add(btn_cancel);
		buttonsPanel.add(Box.createHorizontalGlue());
		buttonsPanel.add(btn_add);
		buttonsPanel.add(Box.createHorizontalStrut(10));
		
		// setSelected fires no ActionEvent, so regexButtonListener does not run here; the other
		// fields keep their initial state until a mode button is clicked.
		rbtn_regex.setSelected(true);
		this.pack();
	}
	
	
	/**
	 * Regex mode: the pattern and replacement fields become editable, while the other two fields
	 * are emptied and locked, so a stale text from another mode cannot be read.
	 */
	protected ActionListener regexButtonListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0) {
					tf_regexText.setEditable(true);
					tf_replacementText.setEditable(true);
					tf_mathExpressionText.setText("");
					tf_mathExpressionText.setEditable(false);
					tf_simpleReplacementText.setText("");
					tf_simpleReplacementText.setEditable(false);
				}
			};

	/**
	 * Expression mode: only the expression field stays editable; the regex, replacement and
	 * literal texts are cleared.
	 */
	protected ActionListener expressionButtonListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0) {
					tf_regexText.setText("");
					tf_regexText.setEditable(false);
					tf_replacementText.setText("");
					tf_replacementText.setEditable(false);
					tf_mathExpressionText.setEditable(true);
					tf_simpleReplacementText.setText("");
					tf_simpleReplacementText.setEditable(false);
				}
			};
			
	/**
	 * Simple replacement mode: only the literal text field stays editable; all other texts are
	 * cleared.
	 */
	protected ActionListener simpleButtonListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0) {
					tf_regexText.setText("");
					tf_regexText.setEditable(false);
					tf_replacementText.setText("");
					tf_replacementText.setEditable(false);
					tf_mathExpressionText.setText("");
					tf_mathExpressionText.setEditable(false);
					tf_simpleReplacementText.setEditable(true);
				}
			};
	
	/**
	 * Builds the modifier first, then hides the dialog, which releases the caller blocked in
	 * setVisible(true).
	 */
	protected ActionListener addButtonListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0) {
					createModifier();
					AttributeModifierConfigurationPanel.this.setVisible(false);
				}
			};
			
	/**
	 * Hides the dialog without touching newModifier, which keeps the null set in the constructor,
	 * in edit mode too.
	 */
	protected ActionListener cancelButtonListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0) {
					AttributeModifierConfigurationPanel.this.setVisible(false);
				}
			};	

	
	/**
	 * Reads the selected attribute name and the text of the active mode. The regex constructor
	 * takes pattern and replacement separately, while the other two modes tag the text with a
	 * type. For example, Mathematical mode with "%v * 2" yields AttributeModifier(name,
	 * Mathematical, "%v * 2").
	 */
	protected void createModifier() {
		String attributeName = attributeBox.getSelectedItem().toString();
		if (rbtn_regex.isSelected())
		{
			String regex = tf_regexText.getText();
			String replacement = tf_replacementText.getText();
			newModifier = new AttributeModifier(attributeName, regex, replacement);
		}
		else if (rbtn_expression.isSelected())
		{
			String expression = tf_mathExpressionText.getText();
			newModifier = new AttributeModifier(attributeName, ExpressionTypes.Mathematical, expression);
		} 
		else if (rbtn_simpleReplacement.isSelected()) {
			String expression = tf_simpleReplacementText.getText();
			newModifier = new AttributeModifier(attributeName, ExpressionTypes.Literal, expression);
		}
		
		
		
	}

}
