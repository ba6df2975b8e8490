/*
 * A JTable over a DashboardTableModel that sorts columns 1 onward numerically, shows a header
 * tooltip for each column, and can hide and re-show columns by name. Two shared maps track hiding:
 * hiddenColumns holds removed TableColumn objects by name, and columnPositionsMap holds each
 * column's position among all columns, hidden or not. getVisibleColumnPosition converts that
 * position to a view index, columnMoved keeps the map current when the user drags a column, and
 * showColumn uses it to restore a column to its place. The constructor runs setupColumnHiding
 * after setModel, and the other hiding methods need both maps.
 */
package org.ralvovik.plugins.complianceframework.GUI;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class DashboardJTable extends JTable {

	private static final long serialVersionUID = 1L;

	protected Map<String, String> columnToolTips;

	public Map<String, Object> hiddenColumns;
	public Map<String, Integer> columnPositionsMap;

	public DashboardJTable(DashboardTableModel tableModel) {
		super();
		setModel(tableModel);
		setupColumnHiding(tableModel);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		FontMetrics fontMetrics = getFontMetrics(font);
		setRowHeight(fontMetrics.getHeight());
	}

	@Override
	public void setModel(TableModel dataModel) {
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(dataModel);
		// Compares cells as integers parsed from their string form. Values that do not parse
		// compare as equal after the stack trace is printed.
		Comparator<?> comparator = new Comparator<Object>() {
			public int compare(Object s1, Object s2) {
				try {
					Integer i1 = Integer.parseInt(s1.toString());
					Integer i2 = Integer.parseInt(s2.toString());
					return i1.compareTo(i2);
				} catch (Exception ex) {
					ex.printStackTrace();
					return 0;
				}
			}
		};
		// Column 0 keeps the sorter's default ordering.
		for (int i = 1; i < dataModel.getColumnCount(); i++) {
			sorter.setComparator(i, comparator);
		}
		super.setModel(dataModel);
		setRowSorter(sorter);

		// The JTable constructor also calls setModel with its default model; this check skips
		// tooltip setup for any model that is not a DashboardTableModel.
		if (dataModel instanceof DashboardTableModel)
			setupToolTips((DashboardTableModel) dataModel);
	}

	/**
	 * After the view move, the column at the target index is the one that moved. Its view index is
	 * raised by one for each hidden column at or before it, giving a full-list position. Example:
	 * with all columns visible at A0 B1 C2 D3, moving D to view index 1 shifts B to 2 and C to 3
	 * and sets D to 1.
	 */
	@Override
	public void columnMoved(TableColumnModelEvent tcme) {
		super.columnMoved(tcme);
		String movedName = getColumnName(tcme.getToIndex());
		int oldIndex = columnPositionsMap.get(movedName);
		int visibleIndex = tcme.getToIndex();
		int newIndex = visibleIndex;
		for (String hiddenColName : hiddenColumns.keySet()) {
			if (getVisibleColumnPosition(hiddenColName) <= visibleIndex) {
				newIndex++;
			}
		}
		for (Map.Entry<String, Integer> columnPosEntry : columnPositionsMap.entrySet()) {
			if (columnPosEntry.getValue() > oldIndex && columnPosEntry.getValue() <= newIndex
					&& !columnPosEntry.getKey().equals(movedName)) {
				columnPosEntry.setValue(columnPosEntry.getValue() - 1);
			} else if (columnPosEntry.getValue() < oldIndex && columnPosEntry.getValue() >= newIndex
					&& !columnPosEntry.getKey().equals(movedName)) {
				columnPosEntry.setValue(columnPosEntry.getValue() + 1);
			} else if (columnPosEntry.getKey().equals(movedName)) {
				columnPosEntry.setValue(newIndex);
			}
		}
	}

	/**
	 * The column is kept in hiddenColumns before removal so that showColumn can add it back. An
	 * unknown name makes getColumnIndex throw, which is caught and reported as false.
	 */
	public boolean hideColumn(String name) {
		try {
			TableColumnModel tcm = this.getColumnModel();
			int colIndex = tcm.getColumnIndex(name);
			TableColumn column = tcm.getColumn(colIndex);
			if (column == null)
				return false;
			hiddenColumns.put(name, column);
			removeColumn(column);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public boolean showColumn(String name) {
		try {
			TableColumn column = (TableColumn) hiddenColumns.get(name);
			if (column == null)
				return false;
			hiddenColumns.remove(name);
			// addColumn appends at the end of the view, so the column is then moved to its
			// computed visible position.
			addColumn(column);
			int colIndex = getVisibleColumnPosition(name);
			if (colIndex < this.getColumnCount()) {
				moveColumn(this.getColumnCount() - 1, colIndex);
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public boolean isColumnVisible(String name) {
		return !hiddenColumns.containsKey(name);
	}

	public void setupColumnHiding(TableModel dataModel) {
		hiddenColumns = new HashMap<String, Object>();
		columnPositionsMap = new HashMap<String, Integer>();
		for (int i = 0; i < dataModel.getColumnCount(); i++) {
			String columnName = dataModel.getColumnName(i);
			columnPositionsMap.put(columnName, i);
		}
	}

	/**
	 * Hides each model column whose cell values all print as "0". A column is also hidden when the
	 * table has no rows.
	 */
	public void hideZeroColumns() {
		for (int i = 0; i < dataModel.getColumnCount(); i++) {
			String columnName = dataModel.getColumnName(i);
			boolean isZero = true;
			for (int j = 0; j < dataModel.getRowCount(); j++) {
				if (!dataModel.getValueAt(j, i).toString().equals("0")) {
					isZero = false;
					break;
				}
			}
			if (isZero) {
				hideColumn(columnName);
			}
		}
	}

	/**
	 * Subtracts one for each hidden column whose full-list position is lower. Example: with A0 B1
	 * C2 D3 and B and C hidden, D's visible position is 3 - 2 = 1.
	 */
	public int getVisibleColumnPosition(String colName) {
		int originalIndex = columnPositionsMap.get(colName);
		int colIndex = originalIndex;
		for (Map.Entry<String, Object> hiddenColumnEntry : hiddenColumns.entrySet()) {
			if (columnPositionsMap.get(hiddenColumnEntry.getKey()) < originalIndex
					&& !hiddenColumnEntry.getKey().equals(colName))
				colIndex--;
		}
		return colIndex;

	}

	/**
	 * Column 0 holds the visualization mode, either "Activity" or an attribute name, and the last
	 * column holds the total. Tooltips for every other column combine that mode with the column
	 * name. All tooltips are keyed by column name.
	 */
	public void setupToolTips(DashboardTableModel tableModel) {
		columnToolTips = new HashMap<String, String>();
		String visualizationMode = "";
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			if (i == 0) {
				visualizationMode = tableModel.getColumnName(i);
				if (tableModel.getColumnName(i).equals("Activity"))
					columnToolTips.put(tableModel.getColumnName(i),
							"Name of the activity, for which the numbers in the row are shown");
				else
					columnToolTips.put(tableModel.getColumnName(i), "Value or interval of "
							+ tableModel.getColumnName(i) + " , for which the numbers in the row are shown");
			} else if (i == tableModel.getColumnCount() - 1) {
				String toolTip = "";
				if (tableModel.showCaseFrequency) {
					toolTip = "Total number of cases with given ";
				} else {
					toolTip = "Total number of moves with given ";
				}
				toolTip = toolTip + visualizationMode;
				columnToolTips.put(tableModel.getColumnName(i), toolTip);
			} else {
				String toolTip = "";
				if (tableModel.showCaseFrequency) {
					toolTip = "Number of cases ";
				} else {
					toolTip = "Number of moves ";
				}
				toolTip = toolTip + "where " + visualizationMode + " has " + tableModel.getColumnName(i);
				columnToolTips.put(tableModel.getColumnName(i), toolTip);
			}
		}
	}

	@Override
	protected JTableHeader createDefaultTableHeader() {
		// Finds the view column under the mouse's x position and looks up its tooltip by the
		// table's column name at that index.
		return new JTableHeader(columnModel) {
			@Override
			public String getToolTipText(MouseEvent e) {
				Point p = e.getPoint();
				int index = columnModel.getColumnIndexAtX(p.x);
				return columnToolTips.get(getColumnName(index));
			}
		};
	}

}
