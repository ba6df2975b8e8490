/*
 * Builds up to three titled sections: one for the events of the problem's activity, one for those
 * with its assignment and one for those with both. Each section pairs a CheckBoxList of attributes
 * with a leaf-size spinner, pruning and split check boxes, a time-attribute box and an
 * anchor-activity box. Callers read the spinners and check boxes directly through the public
 * fields. The time mode and anchor of each section are held in plain fields, which a listener on
 * that section's two combo boxes rewrites on every change. The intersection section appears only
 * when both the activity and the assignment sections do.
 */
package org.ralvovik.plugins.complianceframework.GUI;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.ralvovik.plugins.complianceframework.model.InstanceClassifier;

/**
 * Settings of the decision trees built for a problem: for the events of the problem's activity,
 * for those with its assignment, and for those with both, the attributes to classify by and the J48
 * options. A kind the problem does not have gets no settings, and its check box list stays null.
 */
public class TreeSettingsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Each list preselects the given attributes out of allAttributes; the intersection list falls
	 * back to the assignment attributes when no intersection attributes are given.
	 */
	public CheckBoxList activtiyAttributeCCBox;
	public CheckBoxList assignmentAttributeCCBox;
	public CheckBoxList intersectionAttributeCCBox;

	/**
	 * Each spinner starts at 2 and accepts 1 to 1000 in steps of 1.
	 */
	public JSpinner activityInstances4Leaf = createLeafSpinner();
	public JSpinner assignmentInstances4Leaf = createLeafSpinner();
	public JSpinner intersectionInstances4Leaf = createLeafSpinner();

	public JCheckBox activityUnprunedTree = new JCheckBox("Unpruned tree");
	public JCheckBox assignmentUnprunedTree = new JCheckBox("Unpruned tree");
	public JCheckBox intersectionUnprunedTree = new JCheckBox("Unpruned tree");

	public JCheckBox activityBinarySplits = new JCheckBox("Binary splits");
	public JCheckBox assignmentBinarySplits = new JCheckBox("Binary splits");
	public JCheckBox intersectionBinarySplits = new JCheckBox("Binary splits");

	/**
	 * 0 for no time attribute, else the index in InstanceClassifier.timePrefixes plus one.
	 */
	public int activityTimeMode, assignmentTimeMode, intersectionTimeMode;
	/**
	 * The activity time mode 3 measures from.
	 */
	public String activityAnchor, assignmentAnchor, intersectionAnchor;

	public TreeSettingsPanel(String problemText, InstanceClassifier classifier, List<String> allAttributes,
			List<String> activityAttrs, List<String> assignmentAttrs, List<String> intersectionAttrs, String[] activities) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JLabel problemLabel = new JLabel(problemText);
		problemLabel.setFont(GUIUtilities.largeFont);
		problemLabel.setAlignmentX(LEFT_ALIGNMENT);
		add(problemLabel);
		// With no activities the three anchors stay null. Otherwise they start at the first
		// activity, which is also the item each new anchor box shows selected before any change.
		String firstActivity = activities.length > 0 ? activities[0] : null;
		activityAnchor = assignmentAnchor = intersectionAnchor = firstActivity;
		if (activityAttrs != null) {
			activtiyAttributeCCBox = new CheckBoxList(allAttributes, activityAttrs);
			final JComboBox<String> timeMode = createTimeModeBox();
			final JComboBox<String> anchor = new JComboBox<String>(activities);
			// Reads both boxes whenever either one fires, so the time mode and anchor fields
			// always hold the pair the section shows. Until the first change they keep their start
			// values, 0 and the first activity.
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					activityTimeMode = timeMode.getSelectedIndex();
					activityAnchor = (String) anchor.getSelectedItem();
				}
			};
			// The instance counts in the titles are read from the classifier once, as it stands
			// when the panel is built.
			addSection("Events of the activity (" + classifier.activityClassificationInstanceCount + " instances)",
					activtiyAttributeCCBox, activityInstances4Leaf, activityUnprunedTree, activityBinarySplits, timeMode,
					anchor, listener);
		}
		if (assignmentAttrs != null) {
			assignmentAttributeCCBox = new CheckBoxList(allAttributes, assignmentAttrs);
			final JComboBox<String> timeMode = createTimeModeBox();
			final JComboBox<String> anchor = new JComboBox<String>(activities);
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					assignmentTimeMode = timeMode.getSelectedIndex();
					assignmentAnchor = (String) anchor.getSelectedItem();
				}
			};
			addSection("Events with the assignment (" + classifier.assignmentClassificationInstanceCount
					+ " instances)", assignmentAttributeCCBox, assignmentInstances4Leaf, assignmentUnprunedTree,
					assignmentBinarySplits, timeMode, anchor, listener);
		}
		// Needs both the activity and the assignment attribute lists; intersectionAttrs alone
		// never adds this section.
		if (activityAttrs != null && assignmentAttrs != null) {
			intersectionAttributeCCBox = new CheckBoxList(allAttributes,
					intersectionAttrs != null ? intersectionAttrs : assignmentAttrs);
			final JComboBox<String> timeMode = createTimeModeBox();
			final JComboBox<String> anchor = new JComboBox<String>(activities);
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					intersectionTimeMode = timeMode.getSelectedIndex();
					intersectionAnchor = (String) anchor.getSelectedItem();
				}
			};
			addSection("Events of the activity with the assignment ("
					+ classifier.intersectionClassificationInstanceCount + " instances)", intersectionAttributeCCBox,
					intersectionInstances4Leaf, intersectionUnprunedTree, intersectionBinarySplits, timeMode, anchor,
					listener);
		}
	}

	private static JSpinner createLeafSpinner() {
		return new JSpinner(new SpinnerNumberModel(2, 1, 1000, 1));
	}

	/**
	 * Item 0 means no time attribute and item k is the prefix at index k - 1, so the selected
	 * index is directly the time-mode value documented on the fields.
	 */
	private static JComboBox<String> createTimeModeBox() {
		JComboBox<String> result = new JComboBox<String>();
		result.addItem("No time attribute");
		for (String prefix : InstanceClassifier.timePrefixes) {
			result.addItem(prefix);
		}
		return result;
	}

	private void addSection(String title, CheckBoxList attributes, JSpinner instances4Leaf, JCheckBox unpruned,
			JCheckBox binarySplits, JComboBox<String> timeMode, JComboBox<String> anchor, ActionListener listener) {
		// The one listener is attached to both boxes of the section, which keeps the mode and
		// anchor fields in step with either box.
		timeMode.addActionListener(listener);
		anchor.addActionListener(listener);
		JPanel section = new JPanel(new BorderLayout(5, 2));
		section.setBorder(BorderFactory.createTitledBorder(title));
		section.setAlignmentX(LEFT_ALIGNMENT);
		section.add(new JLabel("Attributes to classify by   "), BorderLayout.WEST);
		section.add(attributes, BorderLayout.CENTER);
		// Two columns with as many rows as needed. The eight cells below form four rows, pairing
		// each label with its control and putting the pruning and binary-split check boxes side by
		// side.
		JPanel options = new JPanel(new GridLayout(0, 2, 5, 2));
		JComponent[] cells = { new JLabel("Minimal number of instances per leaf"), instances4Leaf, unpruned, binarySplits,
				new JLabel("Time attribute"), timeMode, new JLabel("Activity to measure time from"), anchor };
		for (JComponent cell : cells) {
			options.add(cell);
		}
		section.add(options, BorderLayout.SOUTH);
		// Sections stack under the problem label in the order they are added: activity,
		// assignment, intersection.
		add(section);
	}
}
