/*
 * Builds and reads the one-row editor of a SimulationProperty inside the single-page layout of
 * GUIPropertySinglePage, which asks getDataRow for the input components, fillGUI to load them and
 * getHeaderRows for the labels above them. fillGUI and parseComponents both rely on the column
 * order fixed in getDataRow: a combo box of queue types, a check box, then three text fields.
 * parseComponents builds a new SimulationProperty from values read in that same order.
 */
package org.ralvovik.plugins.properties.processmodel.gui.impl;

import com.fluxicon.slickerbox.factory.SlickerFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.ralvovik.plugins.properties.enumerations.QueueType;
import org.ralvovik.plugins.properties.processmodel.PropertableElement;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.AddButton;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.GUIPropertySinglePage;
import org.ralvovik.plugins.properties.processmodel.impl.SimulationProperty;

/**
 * Edits a SimulationProperty in one row: queue type, push, warm-up period, number of sub-runs and
 * length of sub-runs. An element without a value shows the default values.
 */
public class GUIPropertySimulationProperty extends GUIPropertySinglePage<SimulationProperty> {

	public <E extends PropertableElement, P extends Property<?>> void fillGUI(P prop, E element, AddButton button,
			List<List<JComponent>> dataRows, boolean independent) throws InstantiationException, IllegalAccessException {
		// The independent flag picks the element's independent or dependent value of prop; the
		// cast expects the stored value to be a SimulationProperty.
		SimulationProperty simProp = (SimulationProperty) (independent ? element.getIndependentProperty(prop)
				: element.getDependentProperty(prop));
		if (simProp == null) {
			simProp = new SimulationProperty();
		}
		// Only the first data row is used, and indices 0 to 4 must match the order built in
		// getDataRow, or the casts below throw ClassCastException.
		List<JComponent> row = dataRows.get(0);
		((JComboBox<?>) row.get(0)).setSelectedItem(simProp.getqType());
		((JCheckBox) row.get(1)).setSelected(simProp.isPush());
		((JTextField) row.get(2)).setText(String.valueOf(simProp.getWarmUpPeriod()));
		((JTextField) row.get(3)).setText(String.valueOf(simProp.getNrSubRuns()));
		((JTextField) row.get(4)).setText(String.valueOf(simProp.getLengthOfSubRuns()));
	}

	public <E extends PropertableElement> List<List<JComponent>> getHeaderRows(E element) {
		// Keeps the element-name row from the superclass and adds a second row of five labels, one
		// above each component of the data row.
		List<List<JComponent>> header = super.getHeaderRows(element);
		List<JComponent> head = new ArrayList<JComponent>();
		head.add(SlickerFactory.instance().createLabel("Queue Type"));
		head.add(SlickerFactory.instance().createLabel("Push"));
		head.add(SlickerFactory.instance().createLabel("Warm-up Period"));
		head.add(SlickerFactory.instance().createLabel("Number of Sub-runs"));
		head.add(SlickerFactory.instance().createLabel("Length of Sub-runs"));
		header.add(head);
		return header;
	}

	/**
	 * One row of five components; the check box starts selected and each text field is ten columns
	 * wide, but fillGUI overwrites these states before the page is shown.
	 */
	public <E extends PropertableElement> List<List<JComponent>> getDataRow(E element) {
		List<List<JComponent>> dataRows = new ArrayList<List<JComponent>>();
		List<JComponent> data = new ArrayList<JComponent>();
		data.add(SlickerFactory.instance().createComboBox(QueueType.values()));
		data.add(SlickerFactory.instance().createCheckBox("", true));
		data.add(new JTextField(10));
		data.add(new JTextField(10));
		data.add(new JTextField(10));
		dataRows.add(data);
		return dataRows;
	}

	/**
	 * Non-numeric text in the number fields throws NumberFormatException.
	 */
	public <P extends Property<?>> SimulationProperty parseComponents(P property, List<List<List<Object>>> lines) {
		// Only the first line of the first group is read; index 0 must hold a QueueType, 1 a
		// Boolean and 2 to 4 Strings, which is what GUIHelperFunction.getValue returns for a combo
		// box, a check box and a text field.
		List<Object> line = lines.get(0).get(0);
		SimulationProperty simProp = new SimulationProperty();
		simProp.setqType((QueueType) line.get(0));
		simProp.setPush((Boolean) line.get(1));
		// Integer.valueOf does not trim, so text such as " 10" fails just as letters do.
		simProp.setWarmUpPeriod(Integer.valueOf((String) line.get(2)));
		simProp.setNrSubRuns(Integer.valueOf((String) line.get(3)));
		simProp.setLengthOfSubRuns(Integer.valueOf((String) line.get(4)));
		return simProp;
	}
}
