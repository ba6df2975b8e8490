/*
 * Swing panel that shows one check box per item in a two-column grid. Boxes start ticked for the
 * items found in selectedItems, and the panel reports back the texts of the ticked boxes in item
 * order.
 */
package org.ralvovik.plugins.complianceframework.GUI;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * One check box per item, in two columns.
 */
public class CheckBoxList extends JPanel {

	private static final long serialVersionUID = 1L;

	private List<JCheckBox> checkBoxes = new ArrayList<JCheckBox>();

	public CheckBoxList(List<String> items, List<String> selectedItems) {
		// Zero rows lets GridLayout add as many rows as the items need, for example five items
		// give three rows.
		super(new GridLayout(0, 2));
		for (String item : items) {
			JCheckBox checkBox = new JCheckBox(item, selectedItems.contains(item));
			checkBoxes.add(checkBox);
			add(checkBox);
		}
	}

	public Collection<String> getSelectedItems() {
		List<String> result = new ArrayList<String>();
		for (JCheckBox checkBox : checkBoxes) {
			if (checkBox.isSelected()) {
				// The box text is the item itself, so duplicate items give duplicate results.
				result.add(checkBox.getText());
			}
		}
		return result;
	}
}
