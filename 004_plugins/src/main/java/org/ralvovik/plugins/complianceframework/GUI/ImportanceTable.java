package org.ralvovik.plugins.complianceframework.GUI;

import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.ralvovik.plugins.complianceframework.model.ComplianceDashboard;

/**
 * Lists names with an editable importance. An edit is written into the importance map and the
 * problem tree is built anew, so the problems are ranked and filtered by the new importance.
 */
public class ImportanceTable extends JTable {

	private static final long serialVersionUID = 1L;

	public ImportanceTable(final ComplianceDashboard dashboard, final DashboardJTree tree, String nameColumn,
			final Map<String, Integer> importanceMap) {
		DefaultTableModel model = new DefaultTableModel(new Object[] { nameColumn, "Importance" }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public Class<?> getColumnClass(int column) {
				return column == 1 ? Integer.class : String.class;
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return column == 1;
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				super.setValueAt(value, row, column);
				importanceMap.put((String) getValueAt(row, 0), (Integer) value);
				GUIUtilities.reInitJTree(tree, dashboard);
			}
		};
		for (Map.Entry<String, Integer> entry : importanceMap.entrySet()) {
			model.addRow(new Object[] { entry.getKey(), entry.getValue() });
		}
		setModel(model);
	}
}
