/*
 * Edits a single Double property through one text field in one row.
 */
package org.ralvovik.plugins.properties.processmodel.gui.impl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.ralvovik.plugins.properties.processmodel.PropertableElement;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.AddButton;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.GUIPropertySinglePage;

public class GUIPropertyDouble extends GUIPropertySinglePage<Double>{
	
	public <E extends PropertableElement, P extends Property<?>> void fillGUI(P prop, E element, AddButton button, List<List<JComponent>> dataRows, boolean independent) throws InstantiationException, IllegalAccessException {
		if (independent) {
			// The field is left as it is when the element has no value; otherwise it shows
			// Double.toString, for example 2.0 as "2.0".
			if (element.getIndependentProperty(prop) != null) {
				((JTextField)dataRows.get(0).get(0)).setText(((Double)element.getIndependentProperty(prop)).toString());
			}
		} else {
			if (element.getDependentProperty(prop) != null) {
				((JTextField)dataRows.get(0).get(0)).setText(((Double)element.getDependentProperty(prop)).toString());
			}
		}
	}
	
	public <E extends PropertableElement> List<List<JComponent>> getDataRow(E element) throws InstantiationException, IllegalAccessException {
		ArrayList<List<JComponent>> dataRows = new ArrayList<List<JComponent>>();
		ArrayList<JComponent> dataRow = new ArrayList<JComponent>();
		// This text field sits at row 0, column 0, the only cell that fillGUI writes and
		// parseComponents reads.
		dataRow.add(new JTextField(60));
		dataRows.add(dataRow);
		return dataRows;
	}
	
	public <P extends Property<?>> Double parseComponents(P property, List<List<List<Object>>> lines) throws InstantiationException, IllegalAccessException {
		// Double.valueOf ignores surrounding spaces but throws NumberFormatException for empty or
		// non-numeric text, so an empty field fails to parse.
		return Double.valueOf((String) lines.get(0).get(0).get(0));
	}
	
}
