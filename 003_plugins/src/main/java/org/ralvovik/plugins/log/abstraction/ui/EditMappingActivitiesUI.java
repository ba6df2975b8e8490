package org.ralvovik.plugins.log.abstraction.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import org.ralvovik.plugins.log.abstraction.mapping.MapObject;

/**
 * Frame of MappingActivitiesEditor that holds an EditMappingActivityUI for the cell being edited.
 * Saving, discarding or closing it ends the cell edit.
 */
public class EditMappingActivitiesUI extends JFrame {

	private static final long serialVersionUID = -1618306512862470617L;

	protected MappingActivitiesEditor editor;

	public EditMappingActivitiesUI(final MappingActivitiesEditor cellEditor) {
		super(EditMappingActivityUI.DIALOG_TITLE);
		this.editor = cellEditor;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The panel's Save and Discard dispose this frame, so every way of leaving it ends here.
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				editor.stopCellEditing();
			}
		});
	}

	/**
	 * Shows a new panel for this list of mapped activities, which Save refills.
	 */
	public void initialize(List<MapObject> mappedActivities, Set<Object> allActivities) {
		getContentPane().removeAll();
		add(new EditMappingActivityUI(this, mappedActivities, allActivities));
		setSize(720, 250);
		validate();
	}
}
