package org.ralvovik.plugins.properties.processmodel.gui;

import java.util.List;

import javax.swing.JComponent;

import org.ralvovik.plugins.properties.processmodel.PropertableElement;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.AddButton;

/**
 * The editor of a property of an element. Rows are lists of components; parseComponents reads
 * groups of rows of cell values, as given by
 * {@link org.ralvovik.plugins.properties.processmodel.gui.impl.GUIHelperFunction#getValue(JComponent)}.
 */
public interface GUIProperty<K> {

	/**
	 * Builds the editor of the property of the element. Edits are written to the element's
	 * independent or dependent store.
	 */
	public <E extends PropertableElement, P extends Property<?>> JComponent initialiseTabPane(E element, P property,
			Object elementLines, boolean editable, boolean independent) throws InstantiationException,
			IllegalAccessException;

	/**
	 * Shows the element's value of the property in the data rows.
	 */
	public <E extends PropertableElement, P extends Property<?>> void fillGUI(P prop, E element, AddButton button,
			List<List<JComponent>> dataRows, boolean independent) throws InstantiationException,
			IllegalAccessException;

	public <E extends PropertableElement> List<List<JComponent>> getHeaderRows(E element);

	public <E extends PropertableElement> List<List<JComponent>> getDataRow(E element) throws InstantiationException,
			IllegalAccessException;

	public <P extends Property<?>> K parseComponents(P property, List<List<List<Object>>> lines)
			throws InstantiationException, IllegalAccessException;
}
