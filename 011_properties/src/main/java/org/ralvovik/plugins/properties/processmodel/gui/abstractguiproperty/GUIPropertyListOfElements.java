package org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.ralvovik.plugins.properties.processmodel.PropertableElement;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIHelperFunction;

/**
 * An editor of a value made of entries: the header rows, one set of input rows, the entries added
 * so far and an {@link AddButton} that adds the input rows as a new entry. The element's current
 * value is replayed into the entries through fillGUI.
 */
public abstract class GUIPropertyListOfElements<K> implements GUIProperty<K> {

	public <E extends PropertableElement, P extends Property<?>> JComponent initialiseTabPane(E element, P property,
			Object elementLines, boolean editable, boolean independent) throws InstantiationException,
			IllegalAccessException {
		List<List<JComponent>> dataRows = getDataRow(element);
		DefaultListModel<String> entries = new DefaultListModel<String>();
		AddButton button = new AddButton(element, this, property, independent, dataRows, entries);
		List<List<JComponent>> rows = new ArrayList<List<JComponent>>(getHeaderRows(element));
		rows.addAll(dataRows);
		JPanel page = new JPanel(new BorderLayout());
		page.add(GUIHelperFunction.layoutRows(rows), BorderLayout.NORTH);
		page.add(new JScrollPane(new JList<String>(entries)), BorderLayout.CENTER);
		page.add(button, BorderLayout.SOUTH);
		fillGUI(property, element, button, dataRows, independent);
		button.setEnabled(editable);
		return page;
	}
}
