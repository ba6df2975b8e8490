/*
 * Edits a table cell holding a list of MapObject entries. When editing starts,
 * getTableCellEditorComponent keeps the cell's list and shows it as a gray label whose HTML text
 * comes from StringListRenderer. Double-clicking the label reloads an EditMappingActivitiesUI
 * frame with the kept list and the set of all activities, then shows it; the frame is built once
 * in the constructor and is handed this editor. The table, this editor and the frame share the
 * same list reference, which getCellEditorValue returns. Editing listeners live in a private list,
 * and the fire methods call them in registration order.
 */
package org.ralvovik.plugins.log.abstraction.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import org.ralvovik.plugins.log.abstraction.mapping.MapObject;

public class MappingActivitiesEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	private static final long serialVersionUID = -2759651314688002654L;

	/**
	 * Filled by addCellEditorListener; stopCellEditing and cancelCellEditing notify only the
	 * listeners held here, not the list inherited from AbstractCellEditor.
	 */
	private List<CellEditorListener> listeners = new ArrayList<CellEditorListener>();
	
	protected List<MapObject> mappedEvents;
	protected Set<Object> allActivities;
	protected String eventString;
	protected JLabel label;

	protected JFrame eventEditor;

	public MappingActivitiesEditor(Set<Object> activities) {
		super();
		allActivities = activities;

		eventEditor = new EditMappingActivitiesUI(this);
		eventEditor.setLocationRelativeTo(label);

		label = new JLabel();
		label.setBackground(Color.GRAY);
		label.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				// Only a count of exactly two opens the frame: the first click of a pair arrives
				// with count 1 and a rapid third click with count 3, so neither reopens it.
				int count = evt.getClickCount();
				if (count == 2) {
					((EditMappingActivitiesUI) eventEditor).initialize(mappedEvents, allActivities);
					eventEditor.setVisible(true);
					
				}
			}
		});
	}

	public Object getCellEditorValue() {
		return mappedEvents;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		return (new StringListRenderer()).getTableCellRendererComponent(table, value, isSelected, true, row, column);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Keeps the table's own list object, so a later double-click opens the frame on whatever
		// this cell held when editing began; a non-List value throws ClassCastException here.
		mappedEvents = (List) value;
		
		JLabel renderedLabel = (JLabel) ((JLabel) (new StringListRenderer()).getTableCellRendererComponent(table, value,
				isSelected, true, row, column));
		label.setText(renderedLabel.getText());
		return label;
	}

	public void actionPerformed(ActionEvent e) {
	}

	// Begin overriding AbstractCellEditor

	public void addCellEditorListener(CellEditorListener l) {
		listeners.add(l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listeners.remove(l);
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	public void cancelCellEditing() {
		fireEditingCanceled();
	}

	public boolean stopCellEditing() {
		fireEditingStopped();
		return true;
	}

	protected void fireEditingCanceled() {
		ChangeEvent e = new ChangeEvent(this);
		// n is read once, so a listener added while this loop runs is not called in this pass.
		for (int i = 0, n = listeners.size(); i < n; i++) {
			((CellEditorListener) listeners.get(i)).editingCanceled(e);
		}
	}

	protected void fireEditingStopped() {
		ChangeEvent e = new ChangeEvent(this);
		for (int i = 0, n = listeners.size(); i < n; i++) {
			((CellEditorListener) listeners.get(i)).editingStopped(e);
		}
	}

	// End overriding AbstractCellEditor
}
