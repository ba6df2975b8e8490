package org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.ralvovik.plugins.properties.processmodel.PropertableElement;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIHelperFunction;

/**
 * An editor of one value on one page: the header rows above the data rows. Every mouse event on
 * the page writes the data rows back to the element.
 */
public abstract class GUIPropertySinglePage<K> implements GUIProperty<K> {

	public <E extends PropertableElement, P extends Property<?>> JComponent initialiseTabPane(E element, P property,
			Object elementLines, boolean editable, boolean independent) throws InstantiationException,
			IllegalAccessException {
		List<List<JComponent>> dataRows = getDataRow(element);
		fillGUI(property, element, null, dataRows, independent);
		List<List<JComponent>> rows = new ArrayList<List<JComponent>>(getHeaderRows(element));
		rows.addAll(dataRows);
		JPanel page = GUIHelperFunction.layoutRows(rows);
		SinglePageElementMouseListener listener = new SinglePageElementMouseListener(element, this, property,
				independent, dataRows);
		if (editable) {
			page.addMouseListener(listener);
		}
		for (List<JComponent> row : dataRows) {
			for (JComponent component : row) {
				component.setEnabled(editable);
				if (editable) {
					component.addMouseListener(listener);
				}
			}
		}
		JPanel ret = new JPanel(new BorderLayout());
		ret.add(page, BorderLayout.NORTH);
		return ret;
	}

	/**
	 * One row naming the element. The list and the row can be extended.
	 */
	public <E extends PropertableElement> List<List<JComponent>> getHeaderRows(E element) {
		List<List<JComponent>> header = new ArrayList<List<JComponent>>();
		List<JComponent> row = new ArrayList<JComponent>();
		row.add(new JLabel("Element: "));
		row.add(new JLabel(element.getName()));
		header.add(row);
		return header;
	}
}
