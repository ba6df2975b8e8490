/*
 * Edits a map from (from, to) pairs of the element's data values to a probability, with one table
 * row per entry. The choices for both ends come from the element's independent DataValues list.
 * The header and data row give From, To and Probability columns in that order, and parseComponents
 * and fillGUI use the same positions 0, 1 and 2.
 */
package org.ralvovik.plugins.properties.processmodel.gui.impl;

import com.fluxicon.slickerbox.factory.SlickerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.processmodel.PropertableElement;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.AddButton;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.GUIPropertyListOfElements;
import org.ralvovik.plugins.properties.processmodel.impl.DataValues;

public class GUIPropertyDataValueMatrix extends GUIPropertyListOfElements<HashMap<Pair<String, String>, Double>> {
	
	public <E extends PropertableElement> List<List<JComponent>> getHeaderRows(E element) {
		ArrayList<List<JComponent>> header = new ArrayList<List<JComponent>>();
		
		JLabel lfrom = SlickerFactory.instance().createLabel("From");
		JLabel lto  = SlickerFactory.instance().createLabel("To");
		JLabel lprob = SlickerFactory.instance().createLabel("Probability");
		
		ArrayList<JComponent> head = new ArrayList<JComponent>();
		head.add(lfrom);
		head.add(lto);
		head.add(lprob);
		
		header.add(head);
		
		return header;
	}
	
	public <E extends PropertableElement> List<List<JComponent>> getDataRow(E element) throws InstantiationException, IllegalAccessException {
		ArrayList<List<JComponent>> dataRows = new ArrayList<List<JComponent>>();
		ArrayList<JComponent> data;
		data = new ArrayList<JComponent>();
		// Combo boxes are offered only when DataValues is present and non-empty; otherwise both
		// columns show a "No Value" label.
		if (element.getIndependentProperty(DataValues.class) != null) {
			if (!((ArrayList<String>) element.getIndependentProperty(DataValues.class)).isEmpty()) {
				data.add(SlickerFactory.instance().createComboBox(((ArrayList<String>)element.getIndependentProperty(DataValues.class)).toArray()));
				data.add(SlickerFactory.instance().createComboBox(((ArrayList<String>)element.getIndependentProperty(DataValues.class)).toArray()));
			} else {
				data.add(SlickerFactory.instance().createLabel("No Value"));
				data.add(SlickerFactory.instance().createLabel("No Value"));
			}
		} else {
			data.add(SlickerFactory.instance().createLabel("No Value"));
			data.add(SlickerFactory.instance().createLabel("No Value"));
		}
		// The probability is typed as free text and parsed later with Double.valueOf.
		data.add(new JTextField(60));
		dataRows.add(data);
		return dataRows;
	}
	
	public <P extends Property<?>> HashMap<Pair<String, String>, Double> parseComponents(P property, List<List<List<Object>>> lines) throws InstantiationException, IllegalAccessException {
		HashMap<Pair<String, String>, Double> ret = new HashMap<Pair<String, String>, Double>();
		// Each line of each group is one entry of from, to and probability text; for example [a,
		// b, 0.3] yields {(a, b)=0.3}. A repeated pair keeps the probability of its last line, and
		// text that is not a number makes Double.valueOf throw NumberFormatException.
		for (List<List<Object>> valueList : lines) {
			for (List<Object> value : valueList) {
				String from = (String) value.get(0);
				String to = (String) value.get(1);
				Double prob = Double.valueOf((String) value.get(2));
				ret.put(new Pair<String, String>(from, to), prob);
			}
		}
		return ret;
	}
	
	public <E extends PropertableElement, P extends Property<?>> void fillGUI(P prop, E element, AddButton button, List<List<JComponent>> dataRows, boolean independent) throws InstantiationException, IllegalAccessException {
		// Entries are read as independent or dependent as the flag says, while the allowed values
		// always come from the independent DataValues.
		HashMap<Pair<String, String>, Double> values = (HashMap<Pair<String, String>, Double>) (independent ? element.getIndependentProperty(prop) : element.getDependentProperty(prop));
		List<String> possVals = (List<String>) element.getIndependentProperty(DataValues.class);
		if (values != null) {
			// HashMap order is unspecified, so entries are shown in no fixed order.
			for (Pair<String, String> fromTo : values.keySet()) {
				// Entries whose ends are not both in DataValues are skipped; with DataValues [a,
				// b], the entry (a, c) is left out. Passing this test means the list is non-empty,
				// so row 0 was built with combo boxes and the casts below match it.
				if (possVals != null && possVals.contains(fromTo.getFirst()) && possVals.contains(fromTo.getSecond())) {
					((JComboBox)dataRows.get(0).get(0)).setSelectedItem(fromTo.getFirst());
					((JComboBox)dataRows.get(0).get(1)).setSelectedItem(fromTo.getSecond());
					((JTextField)dataRows.get(0).get(2)).setText(values.get(fromTo).toString());
					// The button is fired after each entry is written into row 0, once per shown
					// entry.
					button.actionPerformed(null);
				}
			}
		}
	}
}
