/*
 * Edits a Distribution in one row: type and time granularity are picked from their enum values,
 * then mean, variance, minimum, maximum and number are typed as text. getHeaderRows, getDataRow,
 * fillGUI and parseComponents all rely on the same seven column positions, 0 to 6. A column added
 * or moved in one of them must therefore change in all four. parseComponents builds a plain
 * Distribution from the first row and lets the property clone it.
 */
package org.ralvovik.plugins.properties.processmodel.gui.impl;

import com.fluxicon.slickerbox.factory.SlickerFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.ralvovik.plugins.properties.enumerations.DistributionType;
import org.ralvovik.plugins.properties.enumerations.TimeOptions;
import org.ralvovik.plugins.properties.processmodel.PropertableElement;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.AddButton;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.GUIPropertySinglePage;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;

public class GUIPropertyDistribution extends GUIPropertySinglePage<Distribution>{
	
	public <E extends PropertableElement, P extends Property<?>> void fillGUI(P prop, E element, AddButton button, List<List<JComponent>> dataRows, boolean independent) throws InstantiationException, IllegalAccessException {
		// Null fields are shown as empty text.
		Distribution distr = (Distribution) (independent ? element.getIndependentProperty(prop) : element.getDependentProperty(prop));
		// With no stored distribution, the row keeps the defaults getDataRow gave it.
		if (distr != null) {
			((JComboBox)dataRows.get(0).get(0)).setSelectedItem(distr.distributionType);
			((JComboBox)dataRows.get(0).get(1)).setSelectedItem(distr.getTimeGranularity());
			((JTextField)dataRows.get(0).get(2)).setText(distr.mean == null ? "": distr.mean.toString());
			((JTextField)dataRows.get(0).get(3)).setText(distr.variance == null ? "": distr.variance.toString());
			((JTextField)dataRows.get(0).get(4)).setText(distr.minimum == null ? "": distr.minimum.toString());
			((JTextField)dataRows.get(0).get(5)).setText(distr.maximum == null ? "": distr.maximum.toString());
			((JTextField)dataRows.get(0).get(6)).setText(distr.number == null ? "": distr.number.toString());
		}
	}
	
	public <E extends PropertableElement> List<List<JComponent>> getHeaderRows(E element) {
		ArrayList<List<JComponent>> header = new ArrayList<List<JComponent>>();
		// The first header row names the element; the second holds the column titles in data-row
		// order.
		JLabel lact = SlickerFactory.instance().createLabel("Element: ");
		JLabel lname  = SlickerFactory.instance().createLabel(element.getName());
		ArrayList<JComponent> head = new ArrayList<JComponent>();
		head.add(lact);
		head.add(lname);
		header.add(head);
		head = new ArrayList<JComponent>();
		head.add(SlickerFactory.instance().createLabel("Distribution"));
		head.add(SlickerFactory.instance().createLabel("Time Granularity"));
		head.add(SlickerFactory.instance().createLabel("Mean"));
		head.add(SlickerFactory.instance().createLabel("Variance"));
		head.add(SlickerFactory.instance().createLabel("Minimum"));
		head.add(SlickerFactory.instance().createLabel("Maximum"));
		head.add(SlickerFactory.instance().createLabel("Number"));
		header.add(head);
		return header;
	}

	public <E extends PropertableElement> List<List<JComponent>> getDataRow(E element) throws InstantiationException, IllegalAccessException {
		ArrayList<List<JComponent>> dataRows = new ArrayList<List<JComponent>>();
		ArrayList<JComponent> data;
		data = new ArrayList<JComponent>();
		// The combo boxes hold the enum constants themselves, so parseComponents can cast their
		// values back to the enum types.
		data.add(SlickerFactory.instance().createComboBox(DistributionType.values()));
		data.add(SlickerFactory.instance().createComboBox(TimeOptions.values()));
		// Five text fields follow, for mean, variance, minimum, maximum and number, at positions 2
		// to 6.
		data.add(new JTextField(60));
		data.add(new JTextField(60));
		data.add(new JTextField(60));
		data.add(new JTextField(60));
		data.add(new JTextField(60));
		dataRows.add(data);
		return dataRows;
	}
	
	public <P extends Property<?>> Distribution parseComponents(P property, List<List<List<Object>>> lines) throws InstantiationException, IllegalAccessException {
		Distribution distribution = new Distribution();
		// Only the first line of the first group is read.
		distribution.distributionType = (DistributionType) lines.get(0).get(0).get(0);
		distribution.timeGranularity = (TimeOptions) lines.get(0).get(0).get(1);
		// Empty text becomes null and anything else is parsed. For example, mean "" and variance
		// "2.5" give mean null and variance 2.5, while text such as "abc" makes valueOf throw
		// NumberFormatException.
		distribution.mean = ((String) lines.get(0).get(0).get(2)).isEmpty() ? null: Double.valueOf((String) (lines.get(0).get(0).get(2)));
		distribution.variance = ((String) lines.get(0).get(0).get(3)).isEmpty() ? null: Double.valueOf((String) (lines.get(0).get(0).get(3)));
		distribution.minimum = ((String) lines.get(0).get(0).get(4)).isEmpty() ? null: Double.valueOf((String) (lines.get(0).get(0).get(4)));
		distribution.maximum = ((String) lines.get(0).get(0).get(5)).isEmpty() ? null: Double.valueOf((String) (lines.get(0).get(0).get(5)));
		// Number is parsed as a Long, so a decimal such as "3.5" throws NumberFormatException.
		distribution.number = ((String) lines.get(0).get(0).get(6)).isEmpty() ? null: Long.valueOf((String) (lines.get(0).get(0).get(6)));
		// The value is of the edited kind's own class, e.g. an ArrivalProcess for ArrivalProcess.
		return (Distribution) ((Property<?>) property).clone(distribution);
	}
	
}
