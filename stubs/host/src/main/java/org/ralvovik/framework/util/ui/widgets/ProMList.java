// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.util.ui.widgets;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionListener;

/** A titled list in a scroll pane. */
public class ProMList<E> extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JList<E> list;

	public ProMList(String title, ListModel<E> model) {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(title));
		list = new JList<E>(model);
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	public List<E> getSelectedValuesList() {
		return list.getSelectedValuesList();
	}

	public void setSelectionMode(int selectionMode) {
		list.setSelectionMode(selectionMode);
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		list.addListSelectionListener(listener);
	}
}
