/*
 * Collects entries for a property in its editor. Each click reads the current value of every
 * component in the data rows into one group. It then parses all groups kept so far plus the new
 * one with the editor's parseComponents and stores the result in the element's independent or
 * dependent store. The group is kept in groups and shown in the entries model only when parsing
 * and storing both succeed, so the kept groups and the shown entries stay in step.
 */
package org.ralvovik.plugins.properties.processmodel.gui.abstractguiproperty;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.ralvovik.plugins.properties.processmodel.PropertableElement;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIHelperFunction;

/**
 * Adds the values of the input rows as a new entry and writes all entries, parsed by the editor,
 * back to the element. It does nothing while it is disabled, also when it is fired directly; an
 * entry the editor cannot parse is not added.
 */
public class AddButton extends JButton implements ActionListener {

	private static final long serialVersionUID = -5391839262011385062L;

	private final PropertableElement element;
	private final GUIProperty<?> guiProperty;
	private final Property<?> property;
	private final boolean independent;
	private final List<List<JComponent>> dataRows;
	private final DefaultListModel<String> entries;
	private final List<List<List<Object>>> groups = new ArrayList<List<List<Object>>>();

	public AddButton(PropertableElement element, GUIProperty<?> guiProperty, Property<?> property, boolean independent,
			List<List<JComponent>> dataRows, DefaultListModel<String> entries) {
		super("Add");
		this.element = element;
		this.guiProperty = guiProperty;
		this.property = property;
		this.independent = independent;
		this.dataRows = dataRows;
		this.entries = entries;
		// The button listens to itself, so each click reaches actionPerformed.
		addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		List<List<Object>> group = new ArrayList<List<Object>>();
		for (List<JComponent> row : dataRows) {
			List<Object> line = new ArrayList<Object>();
			for (JComponent component : row) {
				line.add(GUIHelperFunction.getValue(component));
			}
			group.add(line);
		}
		// A copy is parsed, so a failed parse leaves groups as it was.
		List<List<List<Object>>> newGroups = new ArrayList<List<List<Object>>>(groups);
		newGroups.add(group);
		try {
			Object value = guiProperty.parseComponents(property, newGroups);
			if (independent) {
				element.setIndependentProperty(property, value);
			} else {
				element.setDependentProperty(property, value);
			}
			groups.add(group);
			// The shown text is the list's toString, e.g. one row with cells 5 and x shows as [[5,
			// x]].
			entries.addElement(group.toString());
		} catch (Exception ex) {
			// Any exception from parsing or storing is printed, and the click has no other effect.
			ex.printStackTrace();
		}
	}
}
