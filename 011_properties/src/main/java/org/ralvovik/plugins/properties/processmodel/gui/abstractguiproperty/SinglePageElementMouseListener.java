/*
 * Writes what a row of Swing components currently holds into an element's property each time a
 * mouse event reaches this listener. Each component's value is read with
 * GUIHelperFunction.getValue and packed into the three-level list shape that parseComponents
 * takes. The parsed result is then set as an independent or a dependent property, as the flag
 * says. The element, property, parser and component rows are fixed at construction and reused by
 * every event.
 */
package org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.ralvovik.plugins.properties.processmodel.PropertableElement;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIHelperFunction;

public class SinglePageElementMouseListener implements MouseListener {
	
	PropertableElement element;
	GUIProperty<?> guiProperty;
	Property<?> property;
	Boolean independent;
	List<List<JComponent>> componentsDataRow;

	public SinglePageElementMouseListener(PropertableElement element, GUIProperty<?> guiProperty, Property<?> property, Boolean independent, List<List<JComponent>> componentsDataRow) {
		this.element = element;
		this.guiProperty = guiProperty;
		this.property = property;
		this.independent = independent;
		this.componentsDataRow = componentsDataRow;
	}

	private void doSomething() {
		
		// The outer list holds groups, each group holds lines, and each line holds one value per
		// component. Here there is exactly one group, with one line per component row in row
		// order.
		List<List<List<Object>>> lines = new ArrayList<List<List<Object>>>();
		List<List<Object>> lineGroup = new ArrayList<List<Object>>();
		for (List<JComponent> components : componentsDataRow) {
			List<Object> line = new ArrayList<Object>();
			for (JComponent comp : components) {
				line.add(GUIHelperFunction.getValue(comp));
			}
			lineGroup.add(line);
		}
		lines.add(lineGroup);
		
		// The flag is a Boolean, so it is unboxed here and must not be null.
		if (independent) {
			try {
				element.setIndependentProperty(property, guiProperty.parseComponents(property, lines));
			} catch (InstantiationException | IllegalAccessException ex) {
				// When parsing fails, only the stack trace is printed and the element keeps its
				// former value.
				ex.printStackTrace();
			}
		} else {
			try {
				element.setDependentProperty(property, guiProperty.parseComponents(property, lines));
			} catch (InstantiationException | IllegalAccessException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * All five callbacks run the same write, so entering, leaving, pressing, releasing or clicking
	 * each stores the current component values again.
	 */
	public void mouseClicked(MouseEvent arg0) {
		doSomething();
	}

	public void mouseEntered(MouseEvent arg0) {
		doSomething();
	}

	public void mouseExited(MouseEvent arg0) {
		doSomething();
	}

	public void mousePressed(MouseEvent arg0) {
		doSomething();
	}

	public void mouseReleased(MouseEvent arg0) {
		doSomething();
	}

}
