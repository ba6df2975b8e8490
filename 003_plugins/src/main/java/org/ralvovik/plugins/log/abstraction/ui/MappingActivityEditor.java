/*
 * Edits a table cell holding a list of MapObject entries, shown as a gray label carrying
 * StringListRenderer's HTML text. getTableCellEditorComponent keeps the cell's list. Each
 * double-click on the label builds a new, fixed-size 720 by 250 frame holding an
 * EditMappingActivityUI panel, which gets that frame, the kept list and the set of all model
 * activities. Listener handling and stop or cancel behavior come unchanged from
 * AbstractCellEditor, and getCellEditorValue returns the same list reference.
 */
package org.ralvovik.plugins.log.abstraction.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.ralvovik.plugins.log.abstraction.mapping.MapObject;

public class MappingActivityEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	private static final long serialVersionUID = -4134647071373500735L;

	protected List<MapObject> mappedActivities;
	protected Set<Object> allActivities;
	protected JLabel label;

	protected EditMappingActivityUI editorUI;

	public MappingActivityEditor(Set<Object> allModelActivities) {
		super();
		allActivities = allModelActivities;
		label = new JLabel();
		label.setBackground(Color.GRAY);
		label.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				int count = evt.getClickCount();
				if (count == 2) {
					// A new frame for every double-click, so two double-clicks open two separate
					// windows on the same list.
					JFrame activityEditor = new JFrame();
					activityEditor.setSize(720, 250);
					activityEditor.setResizable(false);
					activityEditor.setLocationRelativeTo(label);
					activityEditor.add(new EditMappingActivityUI(activityEditor, mappedActivities, allActivities));
					activityEditor.setVisible(true);
				}
			}
		});
	}

	public Object getCellEditorValue() {
		return mappedActivities;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		return (new StringListRenderer()).getTableCellRendererComponent(table, value, isSelected, true, row, column);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The value must be a List or this cast throws ClassCastException; element types are not
		// checked here.
		mappedActivities = (List<MapObject>) value;
		JLabel renderLabel = (JLabel) new StringListRenderer()
				.getTableCellRendererComponent(table, value, isSelected, true, row, column);
		label.setText(renderLabel.getText());
		return label;
	}

	public void actionPerformed(ActionEvent e) {
	}
}
