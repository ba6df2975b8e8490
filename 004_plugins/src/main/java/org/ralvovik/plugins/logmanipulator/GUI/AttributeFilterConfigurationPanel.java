/*
 * Modal dialog that lets the user pick an event attribute of a log and type the allowed values or
 * intervals for it, then turns that text into an AttributeFilter of the matching kind. The plain
 * constructor gathers the log info and builds the widgets. The editing constructor then writes an
 * existing filter back into the same text form that createFilter parses: comma-separated
 * "low--high" pieces with open bounds left blank. "Add filter" runs createFilter and hides the
 * dialog, while Cancel only hides it. The result is read through getNewFilter, which stays null
 * unless a filter was built.
 */
package org.ralvovik.plugins.logmanipulator.GUI;

import com.fluxicon.slickerbox.factory.SlickerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.deckfour.xes.info.XLogInfo;
import org.deckfour.xes.info.impl.XLogInfoImpl;
import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XAttributeContinuous;
import org.deckfour.xes.model.XAttributeDiscrete;
import org.deckfour.xes.model.XAttributeLiteral;
import org.deckfour.xes.model.XAttributeTimestamp;
import org.deckfour.xes.model.XLog;
import org.ralvovik.framework.util.ui.widgets.ProMTextArea;
import org.ralvovik.plugins.logmanipulator.model.AbstractFilter;
import org.ralvovik.plugins.logmanipulator.model.AttributeFilter;
import org.ralvovik.plugins.logmanipulator.model.AttributeTypes;

public class AttributeFilterConfigurationPanel extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null after Cancel, when the chosen attribute is none of the four handled types, or
	 * when a timestamp fails to parse.
	 */
	protected AbstractFilter newFilter;

	public AbstractFilter getNewFilter() {
		return newFilter;
	}
	
	protected JComboBox attributeBox;
	protected JPanel configurationPanel;
	protected ProMTextArea ta_filterText;
	protected XLogInfo logInfo;
	

	/**
	 * createFilter runs before the dialog hides, so newFilter is already set when the blocking
	 * modal show call returns.
	 */
	protected ActionListener addButtonListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			createFilter();
			setVisible(false);
		}
		
	};
	
	protected ActionListener cancelButtonListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
		}
		
	};
	
	public AttributeFilterConfigurationPanel(Frame owner, XLog log) {
		// The true flag makes the dialog modal, so showing it blocks the caller until one of the
		// buttons hides it.
		super(owner, "Add attribute filter", true);
		// logInfo must be set before init, because init fills the attribute list from its event
		// attribute keys.
		this.logInfo = XLogInfoImpl.create(log);
		newFilter = null;
		init();
	}
	
	public AttributeFilterConfigurationPanel(Frame owner, XLog log, AttributeFilter oldFilter) {
		this(owner, log);
		String attributeName = oldFilter.getAttributeName();
		// The combo box holds the attribute key strings, so the old filter's name selects the
		// matching entry.
		attributeBox.setSelectedItem(attributeName);
		
		StringBuilder filterTextBuilder = new StringBuilder();
		
		if (oldFilter.getAttrType() == AttributeTypes.Literal) {
			for (String s : oldFilter.getAllowedLiteralVals()) {
				filterTextBuilder.append(s);
				filterTextBuilder.append(",");
			}
			// Drops the final comma; the length check keeps an empty value list as empty text.
			if (filterTextBuilder.length() > 0)
				filterTextBuilder.setLength(filterTextBuilder.length()-1);
		} else {
			if (oldFilter.getAttrType() == AttributeTypes.Continuous) {
				for (double[] a : oldFilter.getAllowedContinuousIntervals()) {
					// Plus and minus Double.MAX_VALUE are the open-bound sentinels createFilter
					// uses, so they are written blank, e.g. [2.5, Double.MAX_VALUE] becomes
					// "2.5--" and a fully open interval becomes "--".
					if (a[0] > -Double.MAX_VALUE)
						filterTextBuilder.append(a[0]);
					filterTextBuilder.append("--");
					if (a[1] < Double.MAX_VALUE)
						filterTextBuilder.append(a[1]);
					filterTextBuilder.append(",");
				}
				if (filterTextBuilder.length() > 0)
					filterTextBuilder.setLength(filterTextBuilder.length()-1);
			} else {
				if (oldFilter.getAttrType() == AttributeTypes.Discrete) {
					for (long[] l : oldFilter.getAllowedDiscreteIntervals()) {
						// Long.MIN_VALUE and Long.MAX_VALUE mark open bounds here, so [3,
						// Long.MAX_VALUE] is written as "3--".
						if (l[0] > Long.MIN_VALUE)
							filterTextBuilder.append(l[0]);
						filterTextBuilder.append("--");
						if (l[1] < Long.MAX_VALUE)
							filterTextBuilder.append(l[1]);
						filterTextBuilder.append(",");
					}
					if (filterTextBuilder.length() > 0)
						filterTextBuilder.setLength(filterTextBuilder.length()-1);
				} else {
					if (oldFilter.getAttrType() == AttributeTypes.Timestamp) {
						// The Z pattern writes the zone as a numeric offset without a colon, such
						// as +0100.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
						for (Date[] d : oldFilter.getAllowedTimestampIntervals()) {
							// The regex adds a colon to the trailing offset, turning +0100 into
							// +01:00, the form createFilter strips again before parsing.
							String timeZoneRegPattern = "([+\\-][0-9]{2})([0-9]{2})\\z";
							// Epoch zero and Long.MAX_VALUE milliseconds are the open-bound
							// sentinels, so a lower bound at or before the epoch is left blank.
							if (d[0].after(new Date(0)))
								filterTextBuilder.append(df.format(d[0]).replaceFirst(timeZoneRegPattern, "$1:$2"));
							filterTextBuilder.append("--");
							if (d[1].before(new Date(Long.MAX_VALUE)))
								filterTextBuilder.append(df.format(d[1]).replaceFirst(timeZoneRegPattern, "$1:$2"));
							filterTextBuilder.append(",");
						}
						if (filterTextBuilder.length() > 0)
							filterTextBuilder.setLength(filterTextBuilder.length()-1);
					}

				}
			}
		}
		
		// For any other attribute type no branch appends anything and the text area stays empty.
		ta_filterText.setText(filterTextBuilder.toString());
	}
	
	public void init () {
		configurationPanel = SlickerFactory.instance().createGradientPanel();
		BoxLayout layout = new BoxLayout (configurationPanel, BoxLayout.Y_AXIS);
		configurationPanel.setLayout(layout);
		configurationPanel.setPreferredSize(new Dimension(500, 300));
		JPanel buttonsPanel = SlickerFactory.instance().createGradientPanel();
		BoxLayout buttonsLayout = new BoxLayout (buttonsPanel, BoxLayout.X_AXIS);
		buttonsPanel.setLayout(buttonsLayout);

		getContentPane().add(configurationPanel, BorderLayout.CENTER);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
		// Only event-level attribute keys are offered; setSelectedIndex(0) throws
		// IllegalArgumentException when the log has none.
		Object[] attributes = logInfo.getEventAttributeInfo().getAttributeKeys().toArray();
		attributeBox = SlickerFactory.instance().createComboBox(attributes);
		attributeBox.setAlignmentX(Component.CENTER_ALIGNMENT);
		attributeBox.setSelectedIndex(0);
		ta_filterText = new ProMTextArea(true);
		ta_filterText.setAlignmentX(Component.CENTER_ALIGNMENT);
		JLabel l = SlickerFactory.instance().createLabel("Select attribute to filter");
		l.setAlignmentX(Component.CENTER_ALIGNMENT);
		configurationPanel.add(l);
		configurationPanel.add(attributeBox);
		l = SlickerFactory.instance().createLabel("Specify values or intervals separated by ','");
		l.setAlignmentX(Component.CENTER_ALIGNMENT);
		configurationPanel.add(l);
		configurationPanel.add(ta_filterText);
		
		JButton btn_cancel = SlickerFactory.instance().createButton("Cancel");
		btn_cancel.addActionListener(cancelButtonListener);
		JButton btn_add = SlickerFactory.instance().createButton("Add filter");
		btn_add.addActionListener(addButtonListener);
		// The struts at both ends and the glue in the middle push Cancel to the left and "Add
		// filter" to the right, each with a 10-pixel margin.
		buttonsPanel.add(Box.createHorizontalStrut(10));		
		buttonsPanel.add(btn_cancel);
		buttonsPanel.add(Box.createHorizontalGlue());
		buttonsPanel.add(btn_add);
		buttonsPanel.add(Box.createHorizontalStrut(10));
		
		// Sizes the dialog from the preferred sizes: the 500 by 300 configuration panel plus the
		// button row.
		pack();
	}
	
	protected void createFilter() {
		// Looks up the attribute prototype with the chosen key; its runtime class selects the
		// branch, and no match leaves newFilter unchanged.
		String attributeName = attributeBox.getSelectedItem().toString();
		XAttribute attribute = null;
		for (XAttribute a : logInfo.getEventAttributeInfo().getAttributes()) {
			if (a.getKey().equals(attributeName)) {
				attribute = a;
				break;
			}
		}
		
		if (attribute instanceof XAttributeLiteral) {
			// Pieces are not trimmed, so "a, b" allows "a" and " b", and empty text yields one
			// empty-string value.
			String[] allowedAr = ta_filterText.getText().split(","); 
			List<Object> allowedLiteralValues = new ArrayList<Object>();
			for (int i = 0; i < allowedAr.length; i++) {
				allowedLiteralValues.add(allowedAr[i]);
			}
			newFilter = new AttributeFilter(attributeName, allowedLiteralValues,
					AttributeTypes.Literal);
			
		} else {
			if (attribute instanceof XAttributeContinuous) {
				// Double.parseDouble throws NumberFormatException on malformed text; nothing here
				// catches it, so the listener stops before hiding the dialog.
				String[] intervalStrings = ta_filterText.getText().split(","); 
				List<Object> allowedContiniousValues = new ArrayList<Object>();
				for (int i = 0; i < intervalStrings.length; i++) {
					double[] interval = new double[2];
					interval[0] = -Double.MAX_VALUE;
					interval[1] = Double.MAX_VALUE;
					// Each trimmed piece is split on "--" with any surrounding spaces, so "1.5 --
					// 3" gives [1.5, 3.0] and "--3" gives [-Double.MAX_VALUE, 3.0]; empty text
					// leaves both bounds open.
					String[] intervalString = intervalStrings[i].trim().split("\\s*--\\s*"); 
					if (intervalString.length > 0 && intervalString[0].length() > 0)
						interval[0] = Double.parseDouble(intervalString[0]);
					// split drops a trailing empty upper bound, e.g. "5--"
					if (intervalString.length > 1 && intervalString[1].length() > 0)
						interval[1] = Double.parseDouble(intervalString[1]);
					
					allowedContiniousValues.add(interval);
				}
				newFilter = new AttributeFilter(attributeName, allowedContiniousValues,
						AttributeTypes.Continuous);
			} else {
				if (attribute instanceof XAttributeDiscrete) {
					
					String[] intervalStrings = ta_filterText.getText().split(","); 
					List<Object> allowedDiscreteValues = new ArrayList<Object>();
					for (int i = 0; i < intervalStrings.length; i++) {
						long[] interval = new long[2];
						interval[0] = Long.MIN_VALUE;
						interval[1] = Long.MAX_VALUE;
						// A piece of just "--" splits into no tokens and keeps both bounds open;
						// "3--7" gives [3, 7].
						String[] intervalString = intervalStrings[i].trim().split("\\s*--\\s*");
						// One token is the lower bound unless the text starts with "--", so "-5" or
						// "-5--" gives [-5, Long.MAX_VALUE].
						if (intervalString.length == 1) {
							if (intervalStrings[i].trim().startsWith("--"))
								interval[1] = Long.parseLong(intervalString[0]);
							else
								interval[0] = Long.parseLong(intervalString[0]);
						} else if (intervalString.length > 1) {
							// an empty lower bound, e.g. "--5", stays open
							if (intervalString[0].length() > 0)
								interval[0] = Long.parseLong(intervalString[0]);
							// With two tokens the upper bound is always parsed, so a non-numeric
							// upper token throws NumberFormatException.
							interval[1] = Long.parseLong(intervalString[1]);
						}
						allowedDiscreteValues.add(interval);
					}
					newFilter = new AttributeFilter(attributeName, allowedDiscreteValues,
							AttributeTypes.Discrete);
				} else {
					if (attribute instanceof XAttributeTimestamp) {
						// The Z pattern parses offsets without a colon, which is why each bound
						// has its colon removed before parsing.
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
						
						String[] intervalStrings = ta_filterText.getText().split(","); 
						List<Object> allowedTimestampValues = new ArrayList<Object>();
						
						for (int i = 0; i < intervalStrings.length; i++) {
							Date[] interval = new Date[2];
							// These defaults are the same sentinels the editing constructor writes
							// back as blank bounds.
							interval[0] = new Date(0l);
							interval[1] = new Date(Long.MAX_VALUE);
							String[] intervalString = intervalStrings[i].trim().split("\\s*--\\s*");
							
							try {
								// Removes the colon from a trailing offset, so +01:00 becomes
								// +0100, which the Z pattern accepts.
								String timeZoneRegPattern = "([+\\-][0-9]{2}):([0-9]{2})\\z";
								if (intervalString.length == 1) {									
									intervalString[0] = intervalString[0].replaceFirst(timeZoneRegPattern, "$1$2");
									if (intervalStrings[i].trim().startsWith("--"))
										interval[1] = dateFormat.parse(intervalString[0]);
									else
										interval[0] = dateFormat.parse(intervalString[0]);
								} else if (intervalString.length > 1) {									
									intervalString[0] = intervalString[0].replaceFirst(timeZoneRegPattern, "$1$2");
									intervalString[1] = intervalString[1].replaceFirst(timeZoneRegPattern, "$1$2");	
									// an empty lower bound, e.g. "--2020-01-01T00:00:00+01:00", stays open
									if (intervalString[0].length() > 0)
										interval[0] = dateFormat.parse(intervalString[0]);
									interval[1] = dateFormat.parse(intervalString[1]);
								}
							} catch (Exception ex) {
								// A parse failure abandons the whole filter: newFilter stays as it
								// was, and the listener still hides the dialog.
								return;
							}
							allowedTimestampValues.add(interval);
						}
						newFilter = new AttributeFilter(attributeName, allowedTimestampValues,
								AttributeTypes.Timestamp);
					}
				}
			}
		}
	}
	
}
