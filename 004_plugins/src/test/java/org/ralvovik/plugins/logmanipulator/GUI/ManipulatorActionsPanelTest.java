/*
 * Checks that the log manipulator's actions panel enables Edit only for a single selected
 * modifier, and that Remove drops every selected modifier from both the backing map and the list
 * model.
 */
package org.ralvovik.plugins.logmanipulator.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JList;

import org.junit.Test;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.plugins.complianceframework.example.Loans;
import org.ralvovik.plugins.logmanipulator.model.AttributeModifier;
import org.ralvovik.plugins.logmanipulator.model.ExpressionTypes;

public class ManipulatorActionsPanelTest {

	@Test
	public void selectedModifiersCanBeRemoved() {
		ManipulatorActionsPanel panel = new ManipulatorActionsPanel(new DefaultPluginContext(), new Loans().log);
		for (String attribute : new String[] { "amount", "channel", "risk" }) {
			// Each modifier is keyed by its attribute, "modifier" and its index, as the remaining
			// key channel modifier 1 shows.
			panel.addModifier(new AttributeModifier(attribute, ExpressionTypes.Literal, "x"));
		}
		JList<?> list = Loans.find(panel.modifierList, JList.class);
		// With nothing selected, Remove is disabled.
		assertFalse(panel.btn_RemoveModifier.isEnabled());
		list.setSelectedIndex(1);
		assertTrue(panel.btn_EditModifier.isEnabled());
		list.setSelectedIndices(new int[] { 0, 2 });
		assertFalse(panel.btn_EditModifier.isEnabled());
		// Removes entries 0 and 2, leaving only the channel modifier.
		panel.btn_RemoveModifier.doClick();
		assertEquals(Arrays.asList("channel modifier 1"), Arrays.asList(panel.getModfiersMap().keySet().toArray()));
		assertEquals(1, panel.modifierListModel.size());
	}
}
