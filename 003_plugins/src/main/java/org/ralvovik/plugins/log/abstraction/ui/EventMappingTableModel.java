/*
 * Rows are read directly from the wrapped EventsToActivitiesMapping by index. addMapping,
 * removeMapping and setValueAt change it and then notify listeners kept in this model's own list.
 * The listener methods of AbstractTableModel are overridden to use that list, so the inherited
 * fire methods reach none of these listeners, and every change must be announced through the loops
 * here.
 */
package org.ralvovik.plugins.log.abstraction.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import org.ralvovik.plugins.log.abstraction.mapping.EventMapping;
import org.ralvovik.plugins.log.abstraction.mapping.EventsToActivitiesMapping;

/**
 * <p>
 * This class models a table of event mappings. The columns hold the mapping id, the activities, the events, the
 * attribute conditions and the context conditions of each mapping.
 * </p>
 */
public class EventMappingTableModel extends AbstractTableModel {

	private List<TableModelListener> listeners;
	private static final long serialVersionUID = -2777270987180498818L;
	EventsToActivitiesMapping mappings;

	public EventMappingTableModel(EventsToActivitiesMapping mappings) {
		this.mappings = mappings;
		this.listeners = new ArrayList<TableModelListener>();
	}

	/**
	 * Inserts after the first selected row, or appends when nothing is selected. Example with five
	 * mappings: selected [2] gives index 3, and selected [4] gives index 5, which equals the size
	 * and so appends. The INSERT event carries that index.
	 */
	public void addMapping(EventMapping evMapping, int[] selectedRows) {
		int index;
		if (selectedRows != null && selectedRows.length > 0) {
			index = selectedRows[0] + 1;
		} else {
			index = mappings.size();
		}
		// If the first selected row lies past the end, the mapping falls through to a plain
		// append.
		if (index <= mappings.size()) {
			mappings.add(index, evMapping);
		} else {
			mappings.add(evMapping);
		}
		TableModelEvent e = new TableModelEvent(this, index, index, -1, TableModelEvent.INSERT);
		for (TableModelListener listener : listeners) {
			listener.tableChanged(e);
		}
	}

	/**
	 * Removes the mapping at that index and reports a DELETE of that single row. The index is
	 * passed on without a range check here.
	 */
	public void removeMapping(int row) {
		mappings.remove(row);
		TableModelEvent e = new TableModelEvent(this, row, row, -1, TableModelEvent.DELETE);
		for (TableModelListener listener : listeners) {
			listener.tableChanged(e);
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	/**
	 * Only column 0 is stored, as the mapping id cast to String. Other columns are ignored here,
	 * yet an update event is still sent for the cell.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		switch (columnIndex) {
			case 0:
				mappings.get(rowIndex).setId(((String) aValue));
				break;
			default:
				break;
		}
		TableModelEvent e = new TableModelEvent(this, rowIndex, rowIndex, columnIndex);
		for (TableModelListener listener : listeners) {
			listener.tableChanged(e);
		}
	}

	public int getColumnCount() {
		return 5;
	}

	public int getRowCount() {
		return mappings.size();
	}

	/**
	 * Column 4 returns the context conditions in string form, and any column outside 0 to 4 yields
	 * null.
	 */
	public Object getValueAt(int row, int col) {

		EventMapping evMapping = mappings.get(row);
		switch (col) {
			case 0:
				return evMapping.getId();
			case 1:
				return evMapping.getActivities();
			case 2:
				return evMapping.getEvents();
			case 3:
				return evMapping.getMetaDataConditions();
			case 4:
				return evMapping.getContextConditionsString();
		}
		return null;
	}

	public String getColumnName(int col) {
		switch (col) {
			case 0:
				return "ID";
			case 1:
				return "Activities";
			case 2:
				return "Events";
			case 3:
				return "Attribute conditions";
			case 4:
				return "Context conditions";
		}
		return "";
	}

	/**
	 * returns a column class that is used by the jtable to show boolean values and such.
	 * 
	 * @param c
	 *            column index
	 * @return Identical to the class of getValueAt(0, c)
	 */
	public Class getColumnClass(int c) {
		// Requires row 0 to exist and to hold a non-null value in column c.
		return getValueAt(0, c).getClass();
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}

	@Override
	public TableModelListener[] getTableModelListeners() {
		return listeners.toArray(new TableModelListener[0]);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}

}
