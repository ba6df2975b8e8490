/*
 * Lets the user edit one set of attribute conditions through a working list. initialize binds the
 * set and copies it into the list; Add and Remove change only the list. Save clears the bound set
 * and refills it from the list, while Discard leaves the set alone. Both then end the owning cell
 * editor's edit and dispose the frame. initialize has to run before Save, since Save writes into
 * the set it was given.
 */
package org.ralvovik.plugins.log.abstraction.ui;

import com.fluxicon.slickerbox.factory.SlickerFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.ralvovik.framework.util.ui.widgets.ProMHeaderPanel;
import org.ralvovik.plugins.log.abstraction.mapping.MetaDataCondition;

/**
 * Frame for editing the attribute conditions of one mapping, opened from MappingAttrCondEditor.
 * A condition is an attribute name (prefix "trace." for a trace attribute), an operator and a
 * value.
 */
public class EditAttributeConditionsUI extends JFrame {

	private static final long serialVersionUID = -8035812622860226412L;
	protected static String DIALOG_TITLE = "Attribute conditions";

	protected MappingAttrCondEditor editor;
	/**
	 * Working copy of the conditions; the bound set changes only when Save copies this list back.
	 */
	protected DefaultListModel mdcListModel = new DefaultListModel();
	protected JList mdcList = new JList(mdcListModel);
	protected JComboBox attrBox;
	/**
	 * Its items are MetaDataCondition.TYPES in order, so the selected index is the condition type,
	 * 0 to 7.
	 */
	protected JComboBox operBox = new JComboBox(MetaDataCondition.TYPES);
	protected JTextField attrValueText = new JTextField(15);
	protected Set<MetaDataCondition> conditions;

	public EditAttributeConditionsUI(final MappingAttrCondEditor cellEditor, Collection<String> attributeNames) {
		this.setSize(720, 250);
		this.editor = cellEditor;
		SlickerFactory factory = SlickerFactory.instance();

		attrBox = new JComboBox(attributeNames.toArray());
		// Editable, so the user can type a name that is not among the offered attribute keys, such
		// as one with the trace. prefix.
		attrBox.setEditable(true);
		mdcList.setVisibleRowCount(5);

		JButton addButton = factory.createButton("Add condition");
		JButton removeButton = factory.createButton("Remove condition(s)");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object attribute = attrBox.getSelectedItem();
				// Only an empty attribute name is refused; an empty value is accepted.
				if (attribute != null && attribute.toString().length() > 0) {
					mdcListModel.addElement(new MetaDataCondition(attribute.toString(), operBox.getSelectedIndex(),
							attrValueText.getText()));
				}
			}
		});
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selected = mdcList.getSelectedIndices();
				// Removes from the highest selected index down, so earlier removals don't shift
				// the rest; with 1 and 3 selected it removes 3, then 1.
				for (int i = selected.length - 1; i >= 0; i--) {
					mdcListModel.remove(selected[i]);
				}
			}
		});

		JPanel conditionPanel = new JPanel();
		conditionPanel.add(attrBox);
		conditionPanel.add(operBox);
		conditionPanel.add(attrValueText);
		conditionPanel.add(addButton);
		conditionPanel.add(removeButton);

		JButton saveButton = factory.createButton("Save conditions");
		JButton discardButton = factory.createButton("Discard");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Refills the same set object instead of replacing it, so whoever holds the set
				// passed to initialize sees the new conditions.
				conditions.clear();
				for (int i = 0; i < mdcListModel.getSize(); i++) {
					conditions.add((MetaDataCondition) mdcListModel.getElementAt(i));
				}
				close();
			}
		});
		discardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.add(saveButton);
		buttonPanel.add(discardButton);

		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
		content.add(new JScrollPane(mdcList));
		content.add(conditionPanel);
		content.add(buttonPanel);

		ProMHeaderPanel contentPanel = new ProMHeaderPanel(DIALOG_TITLE);
		contentPanel.add(content);
		this.add(contentPanel);
	}

	private void close() {
		// The editor's cell edit is ended before the frame is hidden and disposed.
		editor.stopCellEditing();
		setVisible(false);
		dispose();
	}

	/**
	 * Lists the conditions of the set, which Save refills.
	 */
	public void initialize(Set<MetaDataCondition> conditions) {
		this.conditions = conditions;
		mdcListModel.removeAllElements();
		for (MetaDataCondition condition : conditions) {
			mdcListModel.addElement(condition);
		}
	}
}
