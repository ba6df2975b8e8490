package org.ralvovik.plugins.complianceframework.GUI;

import java.awt.Component;
import java.awt.Image;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Describes the leaves of a decision tree for one class value: per leaf, the events of that class
 * and the conditions leading to it, followed by frequency and confidence.
 */
public class TreeDescriptionPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * @param descriptions
	 *            per leaf its conditions, the last entry being the frequency and confidence
	 * @param violationPartText
	 *            what the events do, e.g. " are skipped"
	 */
	public TreeDescriptionPanel(Image icon, List<List<String>> descriptions, String violationPartText) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(false);
		if (icon != null) {
			JLabel iconLabel = new JLabel(new ImageIcon(icon));
			iconLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			add(iconLabel);
		}
		if (descriptions == null) {
			return;
		}
		for (List<String> description : descriptions) {
			List<String> conditions = description.subList(0, description.size() - 1);
			String text = "Events" + violationPartText
					+ (conditions.isEmpty() ? "" : " when " + String.join(" and ", conditions));
			JTextArea area = new JTextArea(GUIUtilities.reflowText(text, 350).replace("\r\n", "\n") + "\n"
					+ description.get(description.size() - 1));
			area.setEditable(false);
			area.setOpaque(false);
			area.setFont(GUIUtilities.defaultFont);
			area.setAlignmentX(Component.LEFT_ALIGNMENT);
			area.setMaximumSize(area.getPreferredSize());
			add(Box.createVerticalStrut(10));
			add(area);
		}
	}
}
