/*
 * Builds the screen that maps events to activities and shows it through the plugin context. The
 * constructor turns the offered activities and events into MapObject sets and creates one cell
 * editor each for activities, events and attribute conditions. getMapping wraps the given mapping
 * in a table model, attaches those editors, adds buttons to add and remove rows, and shows the
 * panel. Edits go into the mapping passed in. Any open cell edit is committed before rows change
 * and before a non-cancel answer is returned.
 */
package org.ralvovik.plugins.log.abstraction.ui;

import com.fluxicon.slickerbox.factory.SlickerFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.deckfour.uitopia.api.event.TaskListener;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.models.graphbased.directed.petrinet.PetrinetNode;
import org.ralvovik.plugins.log.abstraction.mapping.EventMapping;
import org.ralvovik.plugins.log.abstraction.mapping.EventsToActivitiesMapping;
import org.ralvovik.plugins.log.abstraction.mapping.MapObject;

/**
 * The mapping screen: a table with one row per event mapping, edited in place. Activities, events
 * and attribute conditions are edited in frames opened by a double-click on the cell.
 */
public class EventMappingUI extends JPanel {

	private static final long serialVersionUID = -4396418787016478453L;
	public static final String DIALOG_TITLE = "Map events to activities";

	/**
	 * These are sets, so inputs that convert to equal MapObjects, by name and transaction, are
	 * offered only once.
	 */
	protected Set<Object> activities = new HashSet<Object>();
	protected Set<Object> events = new HashSet<Object>();
	protected MappingActivitiesEditor activitiesEditor;
	protected MappingEventsEditor eventsEditor;
	protected MappingAttrCondEditor attrCondEditor;
	protected JTable table;

	/**
	 * Activities may be names, MapObjects or Petri net transitions; all are offered as MapObjects.
	 */
	public EventMappingUI(Object[] activityNames, Object[] eventNames, Collection<String> eventAttributeKeys) {
		super(new BorderLayout());
		for (Object activity : activityNames) {
			activities.add(toMapObject(activity));
		}
		for (Object event : eventNames) {
			events.add(toMapObject(event));
		}
		activitiesEditor = new MappingActivitiesEditor(activities);
		eventsEditor = new MappingEventsEditor(events);
		attrCondEditor = new MappingAttrCondEditor(eventAttributeKeys);
	}

	private static MapObject toMapObject(Object object) {
		if (object instanceof MapObject) {
			return (MapObject) object;
		}
		// A Petri net node contributes its label with no transaction; any other object contributes
		// its toString text.
		if (object instanceof PetrinetNode) {
			return new MapObject(((PetrinetNode) object).getLabel());
		}
		return new MapObject(object.toString());
	}

	/**
	 * Shows the screen for the mapping, which is changed in place, and returns the user's answer.
	 */
	public TaskListener.InteractionResult getMapping(UIPluginContext context, final EventsToActivitiesMapping mapping) {
		final EventMappingTableModel model = new EventMappingTableModel(mapping);
		table = new JTable(model);
		// Every column gets its own editor and renderer: the model's column classes need a first row.
		TableColumnModel columns = table.getColumnModel();
		columns.getColumn(0).setCellEditor(new DefaultCellEditor(new JTextField()));
		columns.getColumn(0).setCellRenderer(new DefaultTableCellRenderer());
		// Columns 1 to 3 reuse the editors made in the constructor, so repeated calls share their
		// candidate sets.
		columns.getColumn(1).setCellEditor(activitiesEditor);
		columns.getColumn(1).setCellRenderer(new StringListRenderer());
		columns.getColumn(2).setCellEditor(eventsEditor);
		columns.getColumn(2).setCellRenderer(new StringSetRenderer());
		columns.getColumn(3).setCellEditor(attrCondEditor);
		columns.getColumn(3).setCellRenderer(new StringSetRenderer());
		columns.getColumn(4).setCellEditor(new DefaultCellEditor(new JTextField()));
		columns.getColumn(4).setCellRenderer(new DefaultTableCellRenderer());

		JButton addButton = SlickerFactory.instance().createButton("Add mapping");
		JButton removeButton = SlickerFactory.instance().createButton("Remove mapping(s)");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Commits an open cell edit before the rows change.
				stopEditing();
				model.addMapping(new EventMapping(nextFreeId(mapping)), table.getSelectedRows());
			}
		});
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopEditing();
				int[] rows = table.getSelectedRows();
				// Walks the selection backwards, so each removal leaves the indices of the rows
				// still to remove valid.
				for (int i = rows.length - 1; i >= 0; i--) {
					model.removeMapping(rows[i]);
				}
			}
		});
		JPanel buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.LINE_AXIS));
		buttons.add(addButton);
		buttons.add(removeButton);

		// Clears earlier content, so a second call to getMapping replaces the table instead of
		// adding another one.
		removeAll();
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(900, 400));
		add(scroll, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);

		TaskListener.InteractionResult result = context.showConfiguration(DIALOG_TITLE, this);
		// A non-cancel answer commits the cell still being edited, so its value is in the mapping
		// on return.
		if (result != TaskListener.InteractionResult.CANCEL) {
			stopEditing();
		}
		return result;
	}

	private void stopEditing() {
		// getCellEditor has an active editor only while isEditing is true.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}

	// The smallest number from size + 1 on that no mapping uses as its id.
	private static String nextFreeId(EventsToActivitiesMapping mapping) {
		Set<String> ids = new HashSet<String>();
		for (EventMapping eventMapping : mapping) {
			ids.add(eventMapping.getId());
		}
		// For example, with ids 1, 2 and 4 the size is 3, so the search starts at 4; 4 is taken,
		// so 5 is returned.
		int id = mapping.size() + 1;
		while (ids.contains(String.valueOf(id))) {
			id++;
		}
		return String.valueOf(id);
	}
}
