/*
 * Provides a fixed 720 by 250 pixel window where the user moves events between an available list
 * and a selected list, then saves the selection into a Set from a table cell editor. The
 * constructor builds the layout and handlers once. initialize must then be called to fill both
 * lists and to set the Set that Save writes into. Select and Remove rebuild both lists as sorted
 * arrays and copy them into two DefaultListModel fields that stay attached to the lists. Save and
 * Discard both call stopCellEditing on the editor before hiding and disposing the window.
 */
package org.ralvovik.plugins.log.abstraction.ui;

import com.fluxicon.slickerbox.factory.SlickerFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingConstants;

import org.ralvovik.framework.util.ui.widgets.ProMHeaderPanel;
import org.ralvovik.plugins.log.abstraction.mapping.EventMapping;
import org.ralvovik.plugins.log.abstraction.mapping.MapObject;

public class EditMappingEventsUI extends JFrame {

	private static final long serialVersionUID = 4504394364527068691L;
	protected static String DIALOG_TITLE = "Select events";

	JScrollPane act2EvtMappingScroll;
	JPanel mappingPanel;

	protected JFrame contentWindow;
	/**
	 * Cell editor given to the constructor. It is told to stop editing whenever the window closes
	 * through Save or Discard.
	 */
	protected  MappingEventsEditor editor;
	
	protected JList mappingList;
	protected JList selEvtList;
	/**
	 * These models are created once in the constructor and are refilled in place by initialize and
	 * the two move handlers, never replaced.
	 */
	protected DefaultListModel selEvtListModel;
	protected DefaultListModel evtListModel;
	protected JList evtList;
	protected JList mdcList;
	protected JComboBox attrBox;
	protected JComboBox operBox;
	protected JTextField attrValueText;
	protected EventMapping mapping;
	/**
	 * Target of Save, and the same Set object the caller passes to initialize. It is null until
	 * initialize runs, so initialize must come before any Save.
	 */
	protected Set<MapObject> events;

	public EditMappingEventsUI(final MappingEventsEditor cellEditor) {

	    // The window is sized explicitly instead of packed, and the user cannot resize it.
	    this.setSize(720, 250);
		this.setResizable(false);
		// contentWindow points at this frame itself, so the handlers dispose this window and
		// parent the warning dialog to it.
		this.contentWindow = this;
		this.editor = cellEditor;
		
		// The header panel holds the title and the scrolled definition panel, and it is added to
		// the frame at the end of the constructor.
		ProMHeaderPanel contentPanel = new ProMHeaderPanel(DIALOG_TITLE);
		
		
		SlickerFactory factory = SlickerFactory.instance();

		JPanel act2EvtMapDefPanel = new JPanel();
		act2EvtMapDefPanel.setLayout(new BoxLayout(act2EvtMapDefPanel, BoxLayout.PAGE_AXIS));

		JPanel eventNamesToActivityPanel = new JPanel();
		JLabel allActivitiesLabel = new JLabel("Available events:");
		JLabel selActivitiesLabel = new JLabel("Selected events:");
		// Both lists start empty, and initialize fills them.
		this.selEvtListModel = new DefaultListModel();
		this.evtListModel = new DefaultListModel();
		this.evtList = new JList(evtListModel);
		this.selEvtList = new JList(selEvtListModel);

		this.evtList.setVisibleRowCount(5);
		this.selEvtList.setVisibleRowCount(5);
		this.evtList.setFixedCellWidth(240);
		this.selEvtList.setFixedCellWidth(240);

		JScrollPane evtListScroll = new JScrollPane(this.evtList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JScrollPane selEvtListScroll = new JScrollPane(selEvtList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		JButton selEvtButton = factory.createButton("Select event(s)");
		JButton delEvtButton = factory.createButton("Remove event(s)");

		GroupLayout evt2ActLayout = new GroupLayout(eventNamesToActivityPanel);
		eventNamesToActivityPanel.setLayout(evt2ActLayout);
		evt2ActLayout.setAutoCreateGaps(true);
		evt2ActLayout.setAutoCreateContainerGaps(true);

		evt2ActLayout.setHorizontalGroup(evt2ActLayout
				.createSequentialGroup()
				.addGroup(
						evt2ActLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(allActivitiesLabel)
								.addComponent(evtListScroll))
				.addGroup(
						evt2ActLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(selEvtButton)
								.addComponent(delEvtButton))
				.addGroup(
						evt2ActLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(selActivitiesLabel)
								.addComponent(selEvtListScroll)));
		evt2ActLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] { selEvtButton, delEvtButton });
		evt2ActLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] { evtListScroll, selEvtListScroll });
		evt2ActLayout.linkSize(SwingConstants.VERTICAL, new Component[] { evtListScroll, selEvtListScroll });

		evt2ActLayout.setVerticalGroup(evt2ActLayout
				.createSequentialGroup()
				.addGroup(
						evt2ActLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(allActivitiesLabel)
								.addComponent(selActivitiesLabel))
				.addGroup(
						evt2ActLayout
								.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(evtListScroll)
								.addGroup(
										evt2ActLayout.createSequentialGroup().addComponent(selEvtButton).addComponent(
												delEvtButton)).addComponent(selEvtListScroll)));
		act2EvtMapDefPanel.add(eventNamesToActivityPanel);

		// Moves the items highlighted in the left list to the right one. Highlighted items are
		// appended after the existing right-hand items, and the left array keeps only
		// unhighlighted items. Example: left [a,b,c], right [], with a highlighted, gives right
		// [a] and left [b,c].
		selEvtButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ListModel selEvtModel = selEvtList.getModel();
				ListModel evtModel = evtList.getModel();
				List<Object> selEvents = Arrays.asList(evtList.getSelectedValues());
				Object[] newSelEvtModel = new Object[selEvtModel.getSize() + selEvents.size()];
				Object[] newEvtModel = new Object[evtModel.getSize() - selEvents.size()];
				int i;
				for (i = 0; i < selEvtModel.getSize(); i++) {
					newSelEvtModel[i] = selEvtModel.getElementAt(i);
				}
				for (; i < newSelEvtModel.length; i++) {
					newSelEvtModel[i] = selEvents.get(i - selEvtModel.getSize());
				}
				int j = 0;
				for (i = 0; i < evtModel.getSize(); i++) {
					if (!selEvents.contains(evtModel.getElementAt(i))) {
						newEvtModel[j++] = evtModel.getElementAt(i);
					}
				}
				// Sorting requires the list items to be mutually Comparable.
				Arrays.sort(newSelEvtModel);
				Arrays.sort(newEvtModel);
				// The models are emptied and refilled instead of replaced, which keeps the model
				// binding made in the constructor. Emptying a model also drops the highlighted
				// rows.
				selEvtListModel.removeAllElements();
				for (Object selEvt : newSelEvtModel) {
					selEvtListModel.addElement(selEvt);
				}
				evtListModel.removeAllElements();
				for (Object evt : newEvtModel) {
					evtListModel.addElement(evt);
				}
			}
		});

		// Inverse move: highlighted right-hand items are appended to the left array, unhighlighted
		// right-hand items are kept, and then both arrays are sorted and written back into the
		// shared models.
		delEvtButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ListModel selEvtModel = selEvtList.getModel();
				ListModel evtModel = evtList.getModel();
				List<Object> selEvents = Arrays.asList(selEvtList.getSelectedValues());
				Object[] newSelEvtModel = new Object[selEvtModel.getSize() - selEvents.size()];
				Object[] newEvtModel = new Object[evtModel.getSize() + selEvents.size()];
				int i;
				for (i = 0; i < evtModel.getSize(); i++) {
					newEvtModel[i] = evtModel.getElementAt(i);
				}
				for (; i < newEvtModel.length; i++) {
					newEvtModel[i] = selEvents.get(i - evtModel.getSize());
				}
				int j = 0;
				for (i = 0; i < selEvtModel.getSize(); i++) {
					if (!selEvents.contains(selEvtModel.getElementAt(i))) {
						newSelEvtModel[j++] = selEvtModel.getElementAt(i);
					}
				}
				Arrays.sort(newSelEvtModel);
				Arrays.sort(newEvtModel);
				selEvtListModel.removeAllElements();
				for (Object selEvt : newSelEvtModel) {
					selEvtListModel.addElement(selEvt);
				}
				evtListModel.removeAllElements();
				for (Object evt : newEvtModel) {
					evtListModel.addElement(evt);
				}
			}
		});

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

		JButton saveMappingButton = factory.createButton("Save selection");
		JButton discardButton = factory.createButton("Discard");

		buttonPanel.add(saveMappingButton);
		buttonPanel.add(discardButton);

		act2EvtMapDefPanel.add(buttonPanel);

		saveMappingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An empty selection is refused with a message. The Set and the cell edit are left
				// as they were, and the window stays open.
				if (selEvtList.getModel().getSize() == 0) {
					JOptionPane.showMessageDialog(contentWindow, "You need to select at least one event.");
					return;
				}
				// The caller's Set is cleared and refilled, so the result is visible through the
				// reference given to initialize. Each item is cast to MapObject.
				events.clear();
				for (int i = 0; i < selEvtList.getModel().getSize(); i++) {
					events.add((MapObject) selEvtList.getModel().getElementAt(i));
				}
				// Editing is stopped only after the Set has been updated, and before the window
				// closes.
				editor.stopCellEditing();
				contentWindow.setVisible(false);
				contentWindow.dispose();
			}
		});
		discardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Discard also stops cell editing, but leaves the Set untouched.
				editor.stopCellEditing();
				contentWindow.setVisible(false);
				contentWindow.dispose();
			}
		});

		
		JScrollPane act2EvtMapDefScroll = new JScrollPane(act2EvtMapDefPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		contentPanel.add(act2EvtMapDefScroll);
		this.add(contentPanel);
		
	}

	/**
	 * Stores mappedEvents as the target of Save and fills both lists with sorted snapshots of the
	 * two sets. The available list receives all of allEvents as given, and each call fully
	 * replaces what both lists showed before.
	 */
	public void initialize(Set<MapObject> mappedEvents, Set<Object> allEvents){
		
		this.events = mappedEvents;
		
		Object[] allEventsModel = allEvents.toArray();
		Object[] selEventsModel = mappedEvents.toArray();
		// Both arrays are sorted the same way as after a move, which requires Comparable elements.
		Arrays.sort(allEventsModel);
		Arrays.sort(selEventsModel);
	
		selEvtListModel.removeAllElements();
		for (Object selEvt : selEventsModel) {
			selEvtListModel.addElement(selEvt);
		}
		evtListModel.removeAllElements();
		for (Object evt : allEventsModel) {
			evtListModel.addElement(evt);
		}
	}
}
