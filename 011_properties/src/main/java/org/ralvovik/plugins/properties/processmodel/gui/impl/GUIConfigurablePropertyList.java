/*
 * Edits a pair of lists, all values and the subset of them marked removable, by reusing the editor
 * of the property's non-configurable variant and adding one checkbox column. initialiseTabPane
 * stores the property as confProp before handing over to the superclass, and the other methods
 * read confProp, so it must run first. Each method makes a fresh instance of the non-configurable
 * variant and works through its GUIProperty. Headers and data rows get a trailing label or
 * checkbox, parsing turns each line group into a configurable pair, and filling replays the stored
 * values one at a time through the delegate.
 */
package org.ralvovik.plugins.properties.processmodel.gui.impl;

import com.fluxicon.slickerbox.factory.SlickerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.processmodel.PropertableElement;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.configurable.ConfigurableProperty;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.AddButton;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.GUIPropertyListOfElements;

public class GUIConfigurablePropertyList <K> extends GUIPropertyListOfElements<Pair<List<K>, List<K>>> {
	
	/**
	 * Set only in initialiseTabPane and null until then.
	 */
	ConfigurableProperty<K> confProp;
	
	@Override
	public <E extends PropertableElement, P extends Property<?>> JComponent initialiseTabPane (
			E element, P property, Object elementLines, boolean editable, boolean independent)
			throws InstantiationException, IllegalAccessException {
		confProp = (ConfigurableProperty<K>) property;
		return (super.initialiseTabPane(element, property, elementLines, editable, independent));
	}
	
	public <E extends PropertableElement, P extends Property<?>> void fillGUI(P prop, E element, AddButton button, List<List<JComponent>> dataRows, boolean independent) throws InstantiationException, IllegalAccessException {
		try {
			// Nothing is filled when the stored pair or either of its lists is missing.
			Pair<List<K>, List<K>> values = (Pair<List<K>, List<K>>) (independent ? element.getIndependentProperty(prop) : element.getDependentProperty(prop));
			if (values == null || values.getFirst() == null || values.getSecond() == null) {
				return;
			}
			Property<?> nonConfProp = confProp.getNonConfigurableVariant().newInstance();
			// The element's current value of the non-configurable property is saved because the
			// loop overwrites it; it is put back or removed after the loop.
			Object valueProp = null;
			if (independent) {
				valueProp = element.getIndependentProperty(nonConfProp);
			} else {
				valueProp = element.getDependentProperty(nonConfProp);
			}
			// One row is made per element of the first list. For example, values ([a, b], [b])
			// give two rows, a with the checkbox clear and b with it ticked.
			for (K elem : values.getFirst()) {
				boolean configurable = false;
				if (values.getSecond().contains(elem)) {
					configurable = true;
				}
				// A pair holding just this element is turned into the non-configurable value the
				// delegate can show. It is then stored on the element so the delegate's fillGUI
				// reads it.
				Pair<List<K>, List<K>> skeletonStructure = new Pair<List<K>, List<K>>(new ArrayList<K>(), new ArrayList<K>());
				skeletonStructure.getFirst().add(elem);
				Object rawValue = confProp.makeNonConfigurable(skeletonStructure);
				if (independent) {
					element.setIndependentProperty(nonConfProp, rawValue);
				} else {
					element.setDependentProperty(nonConfProp, rawValue);
				}
				// The checkbox is the last component of the last data row, where getDataRow
				// appended it.
				List<JComponent> comps = dataRows.get(dataRows.size() - 1);
				((JCheckBox) comps.get(comps.size() - 1)).setSelected(configurable);
				// The delegate fills the row while the button is disabled. The button is enabled
				// again before this method fires it once for the element.
				button.setEnabled(false);
				nonConfProp.getGUIProperty().fillGUI(nonConfProp, element, button, dataRows, independent);
				button.setEnabled(true);
				button.actionPerformed(null);
			}
			// Restores the saved non-configurable value, or removes the temporary one when there
			// was none before.
			if (independent) {
				if (valueProp != null) {
					element.setIndependentProperty(nonConfProp, valueProp);
				} else {
					element.removeIndependentProperty(nonConfProp);
				}
			} else {
				if (valueProp != null) {
					element.setDependentProperty(nonConfProp, valueProp);
				} else {
					element.removeDependentProperty(nonConfProp);
				}
			}
		} catch (Exception e) {
			// Any failure is printed and ends the fill at that point.
			e.printStackTrace();
		}
	}
	
	public <E extends PropertableElement> List<List<JComponent>> getHeaderRows(E element) {
		try {
			Property<?> prop = confProp.getNonConfigurableVariant().newInstance();
			GUIProperty<?> guiProp = prop.getGUIProperty();
			
			List<List<JComponent>> headerRows = guiProp.getHeaderRows(element);
			List<JComponent> comps = headerRows.get(headerRows.size() - 1);
			// The title for the checkbox column goes on the last header row, matching the checkbox
			// that getDataRow adds to the last data row.
			comps.add(SlickerFactory.instance().createLabel("Removable"));
			return headerRows;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty header list is returned when the delegate could not be built.
		return new ArrayList<List<JComponent>>();
	}
	
	public <E extends PropertableElement> List<List<JComponent>> getDataRow(E element) throws InstantiationException, IllegalAccessException {
		try {
			Property<?> prop = confProp.getNonConfigurableVariant().newInstance();
			GUIProperty<?> guiProp = prop.getGUIProperty();
			List<List<JComponent>> dataRow = guiProp.getDataRow(element);
			List<JComponent> comps = dataRow.get(dataRow.size() -1);
			// The checkbox starts unticked. parseComponents reads it as the last value of the
			// group's last line.
			comps.add(SlickerFactory.instance().createCheckBox("", false));
			return dataRow;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<List<JComponent>>();
	}
	
	public <P extends Property<?>> Pair<List<K>, List<K>> parseComponents(P property, List<List<List<Object>>> lines) throws InstantiationException, IllegalAccessException {
		try {
			Property<?> prop = confProp.getNonConfigurableVariant().newInstance();
			GUIProperty<?> guiProp = prop.getGUIProperty();
			
			List<K> values = new ArrayList<K>();
			List<K> removable = new ArrayList<K>();
			// Each line group is parsed by the delegate on its own, wrapped as a one-group list,
			// which is the shape parseComponents takes.
			for (List<List<Object>> line : lines) {
				List<List<List<Object>>> linesp = new ArrayList<List<List<Object>>>();
				linesp.add(line);
				Object rawValue = guiProp.parseComponents(prop, linesp);
				Pair<List<K>, List<K>> value = (Pair<List<K>, List<K>>) confProp.makeConfigurable(rawValue);
				values.addAll(value.getFirst());
				List<Object> lineWithCheckbox = line.get(line.size() - 1);
				// A ticked checkbox also marks every value from this group as removable. For
				// example, groups parsing to [x] ticked and [y] clear give ([x, y], [x]).
				if (((Boolean) lineWithCheckbox.get(lineWithCheckbox.size() - 1))) {
					removable.addAll(value.getFirst());	
				}
			}
			return new Pair<List<K>, List<K>>(values, removable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On failure both lists are null, not empty.
		return new Pair<List<K>, List<K>>(null, null); 
	}

}
