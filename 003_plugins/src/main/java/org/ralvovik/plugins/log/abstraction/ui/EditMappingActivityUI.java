/*
 * Builds a panel where the user moves activities between an available list and a selected list,
 * then writes the selection back into the caller's list. The constructor lays out two scrolling
 * lists with Select and Remove buttons between them. Each of those buttons rebuilds both lists
 * from fresh sorted arrays through setListData. Save copies the selected list, in place, into the
 * List passed to the constructor, then hides and disposes the parent frame. Discard closes that
 * frame without touching the list.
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

public class EditMappingActivityUI extends ProMHeaderPanel {

	private static final long serialVersionUID = 4504394364527068691L;
	/**
	 * Header text passed to the ProMHeaderPanel superclass. It is a mutable static, so a change
	 * affects every panel built afterwards.
	 */
	protected static String DIALOG_TITLE = "Select activities";

	JScrollPane act2EvtMappingScroll;
	JPanel mappingPanel;

	/**
	 * The frame handed in by the caller. Save and Discard hide and dispose this frame, not any
	 * window owned by the panel, and it also parents the warning dialog.
	 */
	protected JFrame contentWindow;

	protected JList mappingList;
	protected JList selEvtList;
	protected JList evtList;
	protected JList mdcList;
	protected JComboBox attrBox;
	protected JComboBox operBox;
	protected JTextField attrValueText;
	protected EventMapping mapping;
	/**
	 * The same List object the caller passed in. Save clears and refills it, which is how the
	 * result reaches the caller, so that list must support clear and add.
	 */
	protected List<MapObject> activities;

	public EditMappingActivityUI(JFrame parent, final List<MapObject> activityNames, Set<Object> allActivities) {
		super(DIALOG_TITLE);
		this.contentWindow = parent;
		this.activities = activityNames;

		SlickerFactory factory = SlickerFactory.instance();

		JPanel act2EvtMapDefPanel = new JPanel();
		act2EvtMapDefPanel.setLayout(new BoxLayout(act2EvtMapDefPanel, BoxLayout.PAGE_AXIS));

		JPanel eventNamesToActivityPanel = new JPanel();
		JLabel allActivitiesLabel = new JLabel("Available activities:");
		JLabel selActivitiesLabel = new JLabel("Selected activities:");
		// The left list starts with every known activity and the right list with the current ones.
		// Both are built from array snapshots, so later changes replace the models through
		// setListData.
		this.evtList = new JList(allActivities.toArray());
		this.selEvtList = new JList(activityNames.toArray());

		// Five visible rows and 240-pixel cells fix the preferred size of both lists, and the
		// linkSize calls below make the two scroll panes equal.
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

		// Three columns, left to right: the available label over its list, the two buttons, then
		// the selected label over its list.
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

		// Vertically the two labels share the first row and the two lists share the second, with
		// the buttons stacked between them in that row.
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

		// Moves the items highlighted in the left list to the right one. Example: left [a,b,c,d],
		// right [x], with b and d highlighted. The right array gets size 1+2=3 and becomes
		// [x,b,d], and the left array gets size 4-2=2 and keeps [a,c]. After sorting, the right
		// list shows [b,d,x]. With nothing highlighted, both lists are only re-sorted.
		selEvtButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ListModel selEvtModel = selEvtList.getModel();
				ListModel evtModel = evtList.getModel();
				List<Object> selEvents = Arrays.asList(evtList.getSelectedValues());
				Object[] newSelEvtModel = new Object[selEvtModel.getSize() + selEvents.size()];
				Object[] newEvtModel = new Object[evtModel.getSize() - selEvents.size()];
				int i;
				// The existing right-hand items fill the first slots, and the highlighted ones
				// follow, offset by the old right-hand size.
				for (i = 0; i < selEvtModel.getSize(); i++) {
					newSelEvtModel[i] = selEvtModel.getElementAt(i);
				}
				for (; i < newSelEvtModel.length; i++) {
					newSelEvtModel[i] = selEvents.get(i - selEvtModel.getSize());
				}
				// j counts only the kept items, so the left array fills from the front with the
				// items that were not highlighted.
				int j = 0;
				for (i = 0; i < evtModel.getSize(); i++) {
					if (!selEvents.contains(evtModel.getElementAt(i))) {
						newEvtModel[j++] = evtModel.getElementAt(i);
					}
				}
				// Sorting keeps both lists in natural order after every move, which requires all
				// list items to be mutually Comparable.
				Arrays.sort(newSelEvtModel);
				Arrays.sort(newEvtModel);
				// setListData installs a new model in each list, so any highlight in either list
				// is lost.
				selEvtList.setListData(newSelEvtModel);
				evtList.setListData(newEvtModel);
			}
		});

		// Inverse move: highlighted right-hand items are appended after the existing left-hand
		// items, unhighlighted right-hand items are kept, and then both arrays are sorted and
		// installed.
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
				selEvtList.setListData(newSelEvtModel);
				evtList.setListData(newEvtModel);
			}
		});

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

		JButton saveMappingButton = factory.createButton("Save mapping");
		JButton discardButton = factory.createButton("Discard");

		buttonPanel.add(saveMappingButton);
		buttonPanel.add(discardButton);

		act2EvtMapDefPanel.add(buttonPanel);

		saveMappingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// At least one activity is required. With an empty right list, the user gets a
				// message, the caller's list is unchanged and the frame stays open.
				if (selEvtList.getModel().getSize() == 0) {
					JOptionPane.showMessageDialog(contentWindow, "You need to select at least one activity.");
					return;
				}
				// Refills the caller's list in the right list's sorted order. Each element is cast
				// to MapObject, so every item the user can move must be one.
				activities.clear();
				for (int i = 0; i < selEvtList.getModel().getSize(); i++) {
					activities.add((MapObject) selEvtList.getModel().getElementAt(i));
				}

				contentWindow.setVisible(false);
				contentWindow.dispose();
			}
		});
		// Discard leaves the caller's list exactly as it was passed in.
		discardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				contentWindow.setVisible(false);
				contentWindow.dispose();
			}
		});

		// The whole definition panel scrolls inside the header panel, so the fixed-width lists
		// stay reachable in a small window.
		JScrollPane act2EvtMapDefScroll = new JScrollPane(act2EvtMapDefPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		this.add(act2EvtMapDefScroll);
	}
}
