/*
 * Renders a Set cell as an HTML label, joining the elements' toString with line breaks in the
 * set's iteration order, and uses the same text as the tooltip. It raises the row height to fit
 * the label plus 5 pixels, and never lowers it.
 */
package org.ralvovik.plugins.log.abstraction.ui;

import java.awt.Component;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class StringSetRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = -1886055635741681717L;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		String labelText = "<html><body>";
		Set<Object> values = (Set<Object>) value;
		Iterator<Object> valIter = values.iterator();
		while (valIter.hasNext()) {
			labelText += valIter.next().toString();
			// The break goes only between elements, so three entries a, b, c give a<br/>b<br/>c
			// with no trailing break.
			if (valIter.hasNext())
				labelText += "<br/>";
		}
		labelText += "</body></html>";

		setText(labelText);
		setToolTipText(labelText);

		// grow the row so all rendered lines fit, with a small margin
		int rowHeight = table.getRowHeight(row);
		// Example: a row height of 16 and a preferred height of 30 become 35, while a preferred
		// height of 8 leaves 16.
		rowHeight = Math.max(rowHeight, this.getPreferredSize().height + 5);
		table.setRowHeight(row, rowHeight);
		return this;
	}
}
