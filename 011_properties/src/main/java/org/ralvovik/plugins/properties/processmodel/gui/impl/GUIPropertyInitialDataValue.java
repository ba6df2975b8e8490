/*
 * Lets the user choose an element's initial data value from a combo box that lists the element's
 * independent DataValues. getDataRow builds the choices, fillGUI selects the stored value and
 * parseComponents returns the selected entry as a String.
 */
package org.ralvovik.plugins.properties.processmodel.gui.impl;

import com.fluxicon.slickerbox.factory.SlickerFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.ralvovik.plugins.properties.processmodel.PropertableElement;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.AddButton;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.GUIPropertySinglePage;
import org.ralvovik.plugins.properties.processmodel.impl.DataValues;
import org.ralvovik.plugins.properties.processmodel.impl.InitialDataValue;

public class GUIPropertyInitialDataValue extends GUIPropertySinglePage<String>{
	
	public <E extends PropertableElement, P extends Property<?>> void fillGUI(P prop, E element, AddButton button, List<List<JComponent>> dataRows, boolean independent) throws InstantiationException, IllegalAccessException {
		// The stored value is read as independent or dependent as the flag says, while getDataRow
		// always adds the independent InitialDataValue to the choices.
		if (independent) {
			((JComboBox)dataRows.get(0).get(0)).setSelectedItem(element.getIndependentProperty(prop));
		} else {
			((JComboBox)dataRows.get(0).get(0)).setSelectedItem(element.getDependentProperty(prop));
		}
	}
	
	public <E extends PropertableElement> List<List<JComponent>> getDataRow(E element) throws InstantiationException, IllegalAccessException {
		ArrayList<List<JComponent>> dataRows = new ArrayList<List<JComponent>>();
		ArrayList<JComponent> dataRow = new ArrayList<JComponent>();
		List<String> values = (List<String>) element.getIndependentProperty(DataValues.class);
		// A missing list is treated as empty, so the combo box may have no entries.
		if (values == null) {
			values = new ArrayList<String>();
		}
		// The current independent InitialDataValue is appended when it is not among DataValues, so
		// it can still be selected. For example, DataValues [low, high] with initial value mid
		// gives [low, high, mid].
		if (element.getIndependentProperty(InitialDataValue.class) != null && !values.contains(element.getIndependentProperty(InitialDataValue.class))) {
			values.add((String) element.getIndependentProperty(InitialDataValue.class));
		}
		dataRow.add(SlickerFactory.instance().createComboBox(values.toArray()));
		dataRows.add(dataRow);
		return dataRows;
	}
	
	public <P extends Property<?>> String parseComponents(P property, List<List<List<Object>>> lines) throws InstantiationException, IllegalAccessException {
		// Returns the first cell of the first line, which is the value the combo box holds.
		return (String) lines.get(0).get(0).get(0);
	}

}
