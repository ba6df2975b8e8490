// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.util.ui.widgets;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A titled list of properties, one row per property: its label, then its component. */
public class ProMPropertiesPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JPanel rows = new JPanel();

	public ProMPropertiesPanel(String title) {
		super(new BorderLayout());
		setBackground(WidgetColors.PROPERTIES_BACKGROUND);
		if (title != null) {
			JLabel header = new JLabel(title);
			header.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
			add(header, BorderLayout.NORTH);
		}
		rows.setLayout(new BoxLayout(rows, BoxLayout.PAGE_AXIS));
		rows.setOpaque(false);
		add(rows, BorderLayout.CENTER);
	}

	/** Adds a row; the component's parent is the row, whose children are the label and the component. */
	public <T extends JComponent> T addProperty(String label, T component) {
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.setBackground(WidgetColors.PROPERTIES_BACKGROUND);
		JLabel name = new JLabel(label);
		name.setPreferredSize(new Dimension(250, name.getPreferredSize().height));
		row.add(name);
		row.add(component);
		rows.add(row);
		return component;
	}

	public ProMTextField addTextField(String label, String initial) {
		ProMTextField field = new ProMTextField();
		field.setText(initial);
		field.setColumns(20);
		return addProperty(label, field);
	}

	public JCheckBox addCheckBox(String label, boolean initial) {
		JCheckBox box = new JCheckBox();
		box.setSelected(initial);
		box.setOpaque(false);
		return addProperty(label, box);
	}
}
