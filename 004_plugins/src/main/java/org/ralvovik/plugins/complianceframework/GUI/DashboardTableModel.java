package org.ralvovik.plugins.complianceframework.GUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.ralvovik.plugins.complianceframework.model.ComplianceDashboard;

/**
 * Move statistics of a dashboard, one row per activity or per value of an attribute. Column 0 is
 * named after the mode; the others are the bar captions of DashboardGraphPanel and "Total", the same
 * for every model of one dashboard.
 */
public class DashboardTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	public boolean showCaseFrequency;

	/**
	 * @param visMode
	 *            "Activity" or an attribute name
	 * @param showInvisibleActs
	 *            whether activities with invisible moves only get a row
	 * @param sortByColumn
	 *            name of the column the rows are sorted by, or null to keep them sorted by name
	 */
	public DashboardTableModel(ComplianceDashboard dashboard, String visMode, boolean showCaseFrequency,
			boolean showInvisibleActs, String sortByColumn, boolean ascending) {
		this.showCaseFrequency = showCaseFrequency;
		Vector<String> columnNames = new Vector<String>();
		columnNames.add(visMode);
		for (String caption : DashboardGraphPanel.setupCaptions(dashboard)) {
			columnNames.add(caption);
		}
		columnNames.add("Total");

		List<Vector<Object>> rows = new ArrayList<Vector<Object>>();
		if (visMode.equals("Activity")) {
			for (Map.Entry<String, int[]> entry : dashboard.getActivityMovesMap().entrySet()) {
				int[] moves = entry.getValue();
				int total = moves[0] + moves[1] + moves[moves.length - 2] + moves[moves.length - 1];
				if (moves[0] == total && !showInvisibleActs) {
					continue;
				}
				rows.add(createRow(entry.getKey(), showCaseFrequency ? dashboard.getActivityCaseFreqMap().get(entry.getKey())
						: moves, showCaseFrequency ? dashboard.getActivityTotalCaseFreqMap().get(entry.getKey()) : total));
			}
		} else {
			for (Map.Entry<String, int[]> entry : dashboard.getAttributeMovesMap().get(visMode).entrySet()) {
				int[] moves = entry.getValue();
				int total = moves[0] + moves[1] + moves[moves.length - 2] + moves[moves.length - 1];
				rows.add(createRow(dashboard.getIntervalByIDOrValue(visMode, entry.getKey()),
						showCaseFrequency ? dashboard.getAttributeCaseFreqMap().get(visMode).get(entry.getKey()) : moves,
						showCaseFrequency ? dashboard.getAttributeTotalCaseFreqMap().get(visMode).get(entry.getKey()) : total));
			}
		}
		final int sortColumn = sortByColumn != null ? columnNames.indexOf(sortByColumn) : -1;
		final int direction = ascending ? 1 : -1;
		if (sortColumn >= 0) {
			Collections.sort(rows, new Comparator<Vector<Object>>() {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				public int compare(Vector<Object> a, Vector<Object> b) {
					return direction * ((Comparable) a.get(sortColumn)).compareTo(b.get(sortColumn));
				}
			});
		}
		setDataVector(new Vector<Vector<Object>>(rows), columnNames);
	}

	private static Vector<Object> createRow(String name, int[] values, int total) {
		Vector<Object> row = new Vector<Object>();
		row.add(name);
		for (int value : values) {
			row.add(value);
		}
		row.add(total);
		return row;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
