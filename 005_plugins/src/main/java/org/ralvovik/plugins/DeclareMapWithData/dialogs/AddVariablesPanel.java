/*
 * Keeps an ordered list model of variable names, which the user grows with the name field and
 * shrinks through the selection; getDataElements2 copies the model's current contents for the
 * caller. The map constructor first builds the empty panel and then appends the map's variables
 * without the duplicate check that the add action applies.
 */
package org.ralvovik.plugins.DeclareMapWithData.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.ralvovik.plugins.DeclareMapWithData.models.DataDeclareMap;

/**
 * Dialog panel listing the data variables (event attribute keys) of a Declare map: a name field
 * with "Add", the list, and "Delete" for the selected entries.
 */
public class AddVariablesPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final DefaultListModel<String> variables = new DefaultListModel<String>();

	public AddVariablesPanel() {
		super(new BorderLayout(5, 5));
		final JTextField nameField = new JTextField(20);
		final JList<String> list = new JList<String>(variables);
		JButton addButton = new JButton("Add");
		JButton deleteButton = new JButton("Delete");

		ActionListener add = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = nameField.getText().trim();
				// Blank names and names already listed are ignored, but the field is cleared in
				// both cases.
				if (!name.isEmpty() && !variables.contains(name)) {
					variables.addElement(name);
				}
				nameField.setText("");
			}
		};
		addButton.addActionListener(add);
		// Pressing Enter in the field runs the same action as the button.
		nameField.addActionListener(add);
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (String name : list.getSelectedValuesList()) {
					variables.removeElement(name);
				}
			}
		});

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Variable (event attribute key):"));
		top.add(nameField);
		top.add(addButton);
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bottom.add(deleteButton);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);
	}

	/**
	 * Lists the map's variables to begin with.
	 */
	public AddVariablesPanel(DataDeclareMap map) {
		// Runs the no-argument constructor first, so the list model and widgets exist before the
		// model is filled.
		this();
		for (String variable : map.getVariables()) {
			variables.addElement(variable);
		}
	}

	/**
	 * The variable names in the list.
	 */
	public List<String> getDataElements2() {
		// Returns a new list, so later edits in the panel do not change it.
		return Collections.list(variables.elements());
	}
}
