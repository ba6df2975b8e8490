/*
 * Renders a List cell as an HTML label, with each element's toString in its own paragraph, and
 * uses the same text as the tooltip. It also enlarges the table row to fit the label's preferred
 * height plus 5 pixels, and never shrinks it.
 */
package org.ralvovik.plugins.log.abstraction.ui;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class StringListRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 4306167755977952289L;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		String labelText = "<html><body>";
		// value must be a non-null List and each element non-null, or toString below throws.
		List values = (List) value;
		Iterator valIter = values.iterator();
		while (valIter.hasNext()) {
			labelText += "<p>"+valIter.next().toString();
			labelText += "</p>";
		}
		labelText += "</body></html>";

		setText(labelText);
		setToolTipText(labelText);

		// grow the row so all rendered lines fit, with a small margin
		int rowHeight = table.getRowHeight(row);
		// Example: a current height of 16 and a preferred height of 48 give 53; a preferred height
		// of 10 keeps 16.
		rowHeight = Math.max(rowHeight, this.getPreferredSize().height + 5);
		table.setRowHeight(row, rowHeight);
		return this;
	}
}
