/*
 * Shows a modal dialog that collects a case ID filter as comma-separated text. The text is read
 * either as literal ID patterns or as integer intervals written "a--b", where either end may be
 * left open. The edit constructor renders an existing CaseIDFilter back into this same text. Add
 * runs createFilter, which parses the text into newFilter, and then hides the dialog; after
 * Cancel, getNewFilter returns null.
 */
package org.ralvovik.plugins.logmanipulator.GUI;

import com.fluxicon.slickerbox.factory.SlickerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.ralvovik.framework.util.ui.widgets.ProMTextArea;
import org.ralvovik.plugins.logmanipulator.model.AbstractFilter;
import org.ralvovik.plugins.logmanipulator.model.CaseIDFilter;

/**
 * Configuration panel for the case ID filter 
 */
public class CaseIDFilterConfigurationPanel extends JDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null unless Add is pressed and createFilter completes.
	 */
	protected AbstractFilter newFilter;
	protected JRadioButton rbtn_literal;
	protected JRadioButton rbtn_numeric;
	protected JPanel configurationPanel;
	protected ProMTextArea ta_filterText;
	
	
	
	public AbstractFilter getNewFilter()
	{
		return newFilter;
	}
	
	public CaseIDFilterConfigurationPanel(Frame owner)
	{
		// The true flag makes the dialog modal, so the caller's setVisible(true) waits until Add
		// or Cancel hides it.
		super(owner, "Add case ID filter", true);
		newFilter = null;
		init();
	}
	
	
	public CaseIDFilterConfigurationPanel(Frame owner, CaseIDFilter oldFilter)
	{
		this(owner);
		// Rebuilds the text that createFilter parses, so editing and re-adding an unchanged filter
		// reproduces the same patterns or intervals.
		StringBuilder filterTextBuilder = new StringBuilder();
		
		if (oldFilter.isLiteral())
		{
			rbtn_literal.setSelected(true);
			for (String pattern: oldFilter.getPatterns())
			{
				filterTextBuilder.append(pattern).append(",");
			}
			
			// Drops the trailing comma: patterns a and b give "a,b," and then "a,b". With no
			// patterns the text stays empty.
			if (filterTextBuilder.length() > 0)
			{
				filterTextBuilder.setLength(filterTextBuilder.length()-1);
			}
			
			ta_filterText.setText(filterTextBuilder.toString());
		}
		else
		{
			rbtn_numeric.setSelected(true);
			for (int[] interval: oldFilter.getIntervals())
			{
				// An end at MIN_VALUE or MAX_VALUE stands for unbounded and is omitted. So
				// {MIN_VALUE,10} renders as "--10" and {5,MAX_VALUE} as "5--", and both parse back
				// to the same interval.
				if (interval[0] > Integer.MIN_VALUE)
				{
					filterTextBuilder.append(interval[0]);
				}
				filterTextBuilder.append("--");
				if (interval[1] < Integer.MAX_VALUE)
				{
					filterTextBuilder.append(interval[1]);
				}
				filterTextBuilder.append(",");
			}
			
			if (filterTextBuilder.length() > 0)
			{
				filterTextBuilder.setLength(filterTextBuilder.length()-1);
			}
			
			ta_filterText.setText(filterTextBuilder.toString());
		}
	}		
	
	public void init()
	{
		configurationPanel = SlickerFactory.instance().createGradientPanel();
		BoxLayout layout =  new BoxLayout(configurationPanel, BoxLayout.Y_AXIS);
		configurationPanel.setLayout(layout);
		configurationPanel.setPreferredSize(new Dimension(500,300));
		
		
		JPanel buttonsPanel = SlickerFactory.instance().createGradientPanel();
		BoxLayout buttonsLayout = new BoxLayout(buttonsPanel, BoxLayout.X_AXIS);
		buttonsPanel.setLayout(buttonsLayout);

		this.getContentPane().add(configurationPanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
		
		rbtn_literal = SlickerFactory.instance().createRadioButton("Consider IDs as literals");
		rbtn_literal.setAlignmentX(Component.CENTER_ALIGNMENT);
		// Literal mode is the default for a new filter.
		rbtn_literal.setSelected(true);
		rbtn_numeric = SlickerFactory.instance().createRadioButton("Consider IDs as numbers");
		rbtn_numeric.setAlignmentX(Component.CENTER_ALIGNMENT);
		ButtonGroup group = new ButtonGroup();
		group.add(rbtn_literal);
		group.add(rbtn_numeric);
		
		ta_filterText = new ProMTextArea(true);
		ta_filterText.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		
		configurationPanel.add(rbtn_literal);
		configurationPanel.add(rbtn_numeric);
		
		JLabel l = SlickerFactory.instance().createLabel("Specify patterns or intervals separated by ','");
		l.setAlignmentX(Component.CENTER_ALIGNMENT);
		configurationPanel.add(l);
		configurationPanel.add(ta_filterText);
		

		JButton btn_cancel = SlickerFactory.instance().createButton("Cancel");
		btn_cancel.addActionListener(cancelButtonListener);
		
		JButton btn_add = SlickerFactory.instance().createButton("Add filter");
		btn_add.addActionListener(addButtonListener);
		
		buttonsPanel.add(Box.createHorizontalStrut(10));
		buttonsPanel.add(btn_cancel);
		buttonsPanel.add(Box.createHorizontalGlue());
		buttonsPanel.add(btn_add);
		buttonsPanel.add(Box.createHorizontalStrut(10));

		this.pack();
	}

	/**
	 * The dialog is hidden only after createFilter returns.
	 */
	protected ActionListener addButtonListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0) {
					createFilter();
					CaseIDFilterConfigurationPanel.this.setVisible(false);
				}
			}; 
					
	protected ActionListener cancelButtonListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0) {
					CaseIDFilterConfigurationPanel.this.setVisible(false);
				}
			};	


	protected void createFilter() {
		if (rbtn_literal.isSelected())	// literal filter
		{						
			// split keeps surrounding spaces, so "a, b" gives "a" and " b". An empty text gives
			// one empty pattern, because "".split(",") returns [""].
			String[] allowedAr = ta_filterText.getText().split(",");
			List<Object> allowedLiteralValues = new ArrayList<Object>();
			
			for (int i = 0; i < allowedAr.length; i++)
			{
				allowedLiteralValues.add(allowedAr[i]);
			}
			newFilter = new CaseIDFilter(true, allowedLiteralValues);
		} 
		else if (rbtn_numeric.isSelected())	//numeric filter
		{
			String[] intervalStrings = ta_filterText.getText().split(",");
			
			List<Object> allowedDiscreteValues = new ArrayList<Object>();
			
			for (int i = 0; i < intervalStrings.length; i++)
			{
				int[] interval = new int[2];
				// Both ends start unbounded; parsed values below narrow them.
				interval[0] = Integer.MIN_VALUE;
				interval[1] = Integer.MAX_VALUE;
				String part = intervalStrings[i].trim();
				// Blank pieces such as the middle of "1--3,,5" are skipped. An empty text
				// therefore yields a filter with no intervals.
				if (part.isEmpty())
				{
					continue;
				}
				// String.split keeps a leading empty piece but drops trailing ones. Worked cases:
				// "5--" and "5" give ["5"], i.e. [5,MAX]; "--10" gives ["","10"], i.e. [MIN,10];
				// "3--7" gives [3,7]; "--" gives an empty array.
				String[] intervalString = part.split("--");
				if (intervalString.length == 1)	// one value: only the left or the right side is bounded
				{
					if (part.startsWith("--"))	// right side
					{
						interval[1] = Integer.parseInt(intervalString[0].trim());
					}
					else 
					{
						interval[0] =  Integer.parseInt(intervalString[0].trim());
					}
				}
				else if (intervalString.length > 1)	//two values: means a normal interval, an empty left side stays unbounded
				{
					// An empty left piece, as in "--10", keeps the lower end at MIN_VALUE.
					if (!intervalString[0].trim().isEmpty())
					{
						interval[0] = Integer.parseInt(intervalString[0].trim());
					}
					// parseInt throws NumberFormatException on a non-integer part. In that case
					// newFilter is not assigned, and the add listener never reaches setVisible(false).
					interval[1] = Integer.parseInt(intervalString[1].trim());
				}
				// no values ("--"): both sides stay unbounded
				allowedDiscreteValues.add(interval);
			}
			// The false flag marks the filter as numeric; its values are the int[2] intervals
			// built above.
			newFilter = new CaseIDFilter(false, allowedDiscreteValues);
		}	
	}

}
