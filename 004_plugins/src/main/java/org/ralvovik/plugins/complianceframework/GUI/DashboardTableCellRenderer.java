package org.ralvovik.plugins.complianceframework.GUI;

import java.awt.Color;
import java.awt.Component;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.ralvovik.plugins.complianceframework.model.ComplianceDashboard;

/**
 * Colours the numbers of a dashboard table as DashboardGraphPanel colours its bars: grey for
 * invisible moves, green for synchronous and correct moves, red for incorrect, unwanted and skipped
 * moves, brighter the more aspects a combination has.
 */
public class DashboardTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * By column name, as DashboardGraphPanel keys its bars; the name and total columns have none.
	 */
	private Map<String, Color> columnColors;

	public DashboardTableCellRenderer(JTable table, ComplianceDashboard dashboard) {
		init(table, dashboard);
	}

	public void init(JTable table, ComplianceDashboard dashboard) {
		columnColors = DashboardGraphPanel.setupColors(DashboardGraphPanel.setupCaptions(dashboard), dashboard);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		int modelColumn = table.convertColumnIndexToModel(column);
		Color color = columnColors.get(table.getModel().getColumnName(modelColumn));
		setHorizontalAlignment(modelColumn == 0 ? SwingConstants.LEFT : SwingConstants.RIGHT);
		if (!isSelected) {
			setForeground(color != null ? color : table.getForeground());
		}
		return this;
	}
}
