package org.ralvovik.plugins.properties.processmodel.gui.impl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GUIHelperFunction {

	/**
	 * The value shown by an editor component: the text of a text field or label, the selected item
	 * of a combo box, or a Boolean for a check box. Null for other components.
	 */
	public static Object getValue(JComponent component) {
		if (component instanceof JTextField) {
			return ((JTextField) component).getText();
		} else if (component instanceof JComboBox) {
			return ((JComboBox<?>) component).getSelectedItem();
		} else if (component instanceof JCheckBox) {
			return Boolean.valueOf(((JCheckBox) component).isSelected());
		} else if (component instanceof JLabel) {
			return ((JLabel) component).getText();
		}
		return null;
	}

	/**
	 * Lays the rows out as a grid, the i-th component of every row in the i-th column.
	 */
	public static JPanel layoutRows(List<List<JComponent>> rows) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(2, 2, 2, 2);
		for (int row = 0; row < rows.size(); row++) {
			for (int column = 0; column < rows.get(row).size(); column++) {
				constraints.gridx = column;
				constraints.gridy = row;
				panel.add(rows.get(row).get(column), constraints);
			}
		}
		return panel;
	}
}
