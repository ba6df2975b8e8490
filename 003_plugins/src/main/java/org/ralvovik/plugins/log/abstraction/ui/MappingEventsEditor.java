/*
 * Edits a table cell holding a set of MapObject entries. When editing starts,
 * getTableCellEditorComponent keeps the cell's set and shows it as a gray label whose text, from
 * StringSetRenderer, has one entry per line. Double-clicking the label re-initializes an
 * EditMappingEventsUI frame with the kept set and all log events, then shows it; the frame is
 * built once and is handed this editor. getCellEditorValue returns the same set reference. Editing
 * listeners live in a private list that the fire methods walk in order.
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

public class MappingEventsEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	private static final long serialVersionUID = -2759651314688002654L;

	/**
	 * Filled by addCellEditorListener; stop and cancel notify only the listeners held here.
	 */
	private List<CellEditorListener> listeners = new ArrayList<CellEditorListener>();
	
	protected Set<MapObject> mappedEvents;
	protected Set<Object> allEvents;
	protected String eventString;
	protected JLabel label;

	protected JFrame eventEditor;

	public MappingEventsEditor(Set<Object> allLogEvents) {
		super();
		allEvents = allLogEvents;

		// One frame per editor, reused on every double-click and refreshed through initialize
		// before each showing.
		eventEditor = new EditMappingEventsUI(this);
		eventEditor.setLocationRelativeTo(label);

		label = new JLabel();
		label.setBackground(Color.GRAY);
		label.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				int count = evt.getClickCount();
				// Exactly two: the first click of a pair has count 1 and a quick third click has
				// count 3, so neither reopens the frame.
				if (count == 2) {
					((EditMappingEventsUI) eventEditor).initialize(mappedEvents, allEvents);
					eventEditor.setVisible(true);
					
				}
			}
		});
	}

	public Object getCellEditorValue() {
		return mappedEvents;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		return (new StringSetRenderer()).getTableCellRendererComponent(table, value, isSelected, true, row, column);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Keeps the table's own set object rather than a copy; a non-Set value throws
		// ClassCastException here.
		mappedEvents = (Set) value;
		
		JLabel renderedLabel = (JLabel) ((JLabel) (new StringSetRenderer()).getTableCellRendererComponent(table, value,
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
		// n is fixed before looping, so listeners added during dispatch wait for the next event.
		ChangeEvent e = new ChangeEvent(this);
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
