/*
 * Edits a table cell holding a set of MetaDataCondition objects. When editing starts,
 * getTableCellEditorComponent keeps the cell's set and shows it as a gray label whose text comes
 * from StringSetRenderer, one condition per line. Double-clicking the label re-initializes an
 * EditAttributeConditionsUI frame with the kept set and shows it; the frame is created once with
 * this editor and the attribute names. getCellEditorValue returns that same set reference. Editing
 * listeners are kept in a private list, and the fire methods call them in registration order.
 */
package org.ralvovik.plugins.log.abstraction.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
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

import org.ralvovik.plugins.log.abstraction.mapping.MetaDataCondition;

public class MappingAttrCondEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	private static final long serialVersionUID = -2759651314688002654L;

	/**
	 * Filled by addCellEditorListener; stopCellEditing and cancelCellEditing notify only these
	 * listeners.
	 */
	private List<CellEditorListener> listeners = new ArrayList<CellEditorListener>();
	
	protected Set<MetaDataCondition> attributeConditions;
	protected Collection<String> attributeNames;
	protected String eventString;
	protected JLabel label;

	protected JFrame eventEditor;

	public MappingAttrCondEditor(Collection<String> names) {
		super();
		attributeNames = names;

		// Built once per editor; the attribute names are passed only here, and each double-click
		// re-passes just the conditions.
		eventEditor = new EditAttributeConditionsUI(this, attributeNames);
		eventEditor.setLocationRelativeTo(label);

		label = new JLabel();
		label.setBackground(Color.GRAY);
		label.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				int count = evt.getClickCount();
				// Exactly two: the first click of a pair has count 1 and a rapid third click has
				// count 3, so neither opens the frame again.
				if (count == 2) {
					((EditAttributeConditionsUI) eventEditor).initialize(attributeConditions);
					eventEditor.setVisible(true);
					
				}
			}
		});
	}

	public Object getCellEditorValue() {
		return attributeConditions;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		return (new StringSetRenderer()).getTableCellRendererComponent(table, value, isSelected, true, row, column);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Keeps the table's own set object, so the frame opened later works on the set this cell
		// held when editing began; a non-Set value throws ClassCastException.
		attributeConditions = (Set<MetaDataCondition>) value;
		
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
		ChangeEvent e = new ChangeEvent(this);
		// n is read once before looping, so a listener added during dispatch is not called in this
		// pass.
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
