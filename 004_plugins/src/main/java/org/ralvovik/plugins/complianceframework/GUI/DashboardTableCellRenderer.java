package org.ralvovik.plugins.complianceframework.GUI;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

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

	private static final int maxColorIntensity = 150;

	/**
	 * By model column; null for the name and total columns.
	 */
	private Color[] columnColors;

	public DashboardTableCellRenderer(JTable table, ComplianceDashboard dashboard) {
		init(table, dashboard);
	}

	public void init(JTable table, ComplianceDashboard dashboard) {
		List<List<String>> combinations = dashboard.getCombinations();
		int n = combinations.size();
		float maxEls = combinations.get(n - 1).size();
		columnColors = new Color[table.getModel().getColumnCount()];
		columnColors[1] = new Color(80, 80, 80);
		columnColors[2] = new Color(0, Math.round(0.5f / maxEls * maxColorIntensity), 0);
		for (int i = 0; i < n; i++) {
			int intensity = Math.round(combinations.get(i).size() / maxEls * maxColorIntensity);
			columnColors[i + 3] = new Color(0, intensity, 0);
			columnColors[n + i + 3] = new Color(intensity, 0, 0);
		}
		columnColors[2 * n + 3] = new Color(maxColorIntensity, 0, 0);
		columnColors[2 * n + 4] = new Color(maxColorIntensity, 0, 0);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		int modelColumn = table.convertColumnIndexToModel(column);
		Color color = modelColumn < columnColors.length ? columnColors[modelColumn] : null;
		setHorizontalAlignment(modelColumn == 0 ? SwingConstants.LEFT : SwingConstants.RIGHT);
		if (!isSelected) {
			setForeground(color != null ? color : table.getForeground());
		}
		return this;
	}
}
