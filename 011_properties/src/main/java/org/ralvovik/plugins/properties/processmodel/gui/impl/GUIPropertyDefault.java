/*
 * Serves as the editor for properties that have no input form. It shows a "No GUI." label and
 * hands back unchanged whatever value fillGUI last read from the element.
 */
package org.ralvovik.plugins.properties.processmodel.gui.impl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.ralvovik.plugins.properties.processmodel.PropertableElement;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.AddButton;
import org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty.GUIPropertySinglePage;

public class GUIPropertyDefault<K> extends GUIPropertySinglePage<K> {
	/**
	 * Holds the value from the last fillGUI call. It is null until then and is shared by every
	 * element this instance fills.
	 */
	private K values;
	
	public <E extends PropertableElement, P extends Property<?>> void fillGUI(P prop, E element, AddButton button, List<List<JComponent>> dataRows, boolean independent) throws InstantiationException, IllegalAccessException {
		if (independent) {
			values = (K) element.getIndependentProperty(prop);
		} else {
			values = (K) element.getDependentProperty(prop);
		}
		
		return;
	}
	
	public <E extends PropertableElement> List<List<JComponent>> getDataRow(E element) throws InstantiationException, IllegalAccessException {
		List<List<JComponent>> components = new ArrayList<List<JComponent>>();
		List<JComponent> comps = new ArrayList<JComponent>();
		comps.add(new JLabel("No GUI."));
		components.add(comps);
		return components;
	}
	
	public <P extends Property<?>> K parseComponents(P property, List<List<List<Object>>> lines) throws InstantiationException, IllegalAccessException {
		// The lines are ignored, so a fill followed by a parse stores the same value back.
		return this.values;
	}
		
}
