/*
 * Tests the plug-in that turns a Declare map into a data-aware one. It covers creation with
 * variables and guards typed into dialogs by Fixtures.Dialogs, re-editing so that variables and
 * guards carry over, and cancelling. It also covers the guard panel's check of each typed guard
 * against the known variables.
 */
package org.ralvovik.plugins.DeclareMapWithData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.plugins.Fixtures;
import org.ralvovik.plugins.DeclareMapWithData.dialogs.AddOperationsAndGuardsPanel;
import org.ralvovik.plugins.DeclareMapWithData.models.DataDeclareMap;
import org.ralvovik.plugins.DeclareMapWithData.plugins.EnrichDeclareModel;
import org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition;
import org.ralvovik.plugins.declareminer.visualizing.Parameter;

public class EnrichDeclareModelTest {

	/**
	 * Takes the first activity assigned to the parameter at the given position in the template's
	 * parameter order.
	 */
	private static String branch(ConstraintDefinition cd, int parameter) {
		return cd.getBranches((Parameter) cd.getParameters().toArray()[parameter]).iterator().next().getName();
	}

	@Test
	public void createsThenEditsKeepingVariablesAndGuards() throws Exception {
		DataDeclareMap created = new EnrichDeclareModel().run(
				new Fixtures.Dialogs(false, new String[] { "amount" }, "amount > 100"), Fixtures.orders());
		assertEquals(Collections.singleton("amount"), created.getVariables());
		assertEquals("amount > 100", created.getGuards()[0]);
		// assertSame requires the unguarded second constraint to hold the identical empty-string
		// literal, not just an equal string.
		assertSame("", created.getGuards()[1]);
		ConstraintDefinition[] cds = created.getCDarray();
		// The guard is appended to the template's display label after a space.
		assertEquals("response amount > 100", cds[0].getDisplay());
		// Lifecycle suffixes are stripped and precedence keeps the input's direction.
		assertEquals("Submit Approve", branch(cds[0], 0) + " " + branch(cds[0], 1));
		assertEquals("Approve Pay", branch(cds[1], 0) + " " + branch(cds[1], 1));
		// ConstraintDefinition does not override equals, so this requires the very same object in
		// the model and in the array.
		assertEquals(created.getModel().getConstraintDefinitions().iterator().next(), cds[0]);

		// The edit overload takes an existing data map; its variables, guards and displays must
		// come through unchanged.
		DataDeclareMap edited = new EnrichDeclareModel().run(new DefaultPluginContext(), created);
		assertEquals(Collections.singleton("amount"), edited.getVariables());
		assertArrayEquals(created.getGuards(), edited.getGuards());
		assertEquals("response amount > 100", edited.getCDarray()[0].getDisplay());
		assertEquals("precedence", edited.getCDarray()[1].getDisplay());
	}

	@Test
	public void cancelInADialogCancelsTheResult() throws Exception {
		// With cancel set, the first dialog returns CANCEL; run must then return null and cancel
		// the future result 0.
		Fixtures.Dialogs context = new Fixtures.Dialogs(true, new String[0]);
		assertNull(new EnrichDeclareModel().run(context, Fixtures.orders()));
		assertTrue(context.getFutureResult(0).isCancelled());
	}

	@Test
	public void guardPanelKeepsOnlyValidGuards() throws Exception {
		// Only the guards matter to the panel here, so the other constructor arguments are null.
		DataDeclareMap map = new DataDeclareMap(null, null, null, null, null, null);
		map.setGuards(new String[] { "amount < 5", "" });
		// Two constraint labels, the second null; the panel shows a single text field, as checked
		// below.
		AddOperationsAndGuardsPanel panel = new AddOperationsAndGuardsPanel(new String[] { "a response b", null },
				new HashSet<String>(List.of("amount")), map);
		assertEquals("amount < 5", panel.getGuardsStrings()[0]);
		assertSame("", panel.getGuardsStrings()[1]);
		assertNull(panel.getGuards()[1]);
		List<JTextField> fields = new java.util.ArrayList<JTextField>();
		Fixtures.Dialogs.collect(panel, fields);
		assertEquals(1, fields.size());
		// An unknown variable, a missing right operand and a trailing && are each rejected,
		// leaving the last valid guard in place.
		for (String refused : new String[] { "price > 3", "amount >", "'amount' > 1 &&" }) {
			fields.get(0).setText(refused);
			assertEquals("amount < 5", panel.getGuardsStrings()[0]);
		}
		// A quoted variable name is accepted, and the operator is parsed out of the guard.
		fields.get(0).setText("'amount' >= 100");
		assertEquals("'amount' >= 100", panel.getGuardsStrings()[0]);
		assertEquals(">=", panel.getGuards()[0].getOperator());
		// Whitespace alone clears the guard, giving back the identical empty string and a null
		// parsed guard.
		fields.get(0).setText("   ");
		assertSame("", panel.getGuardsStrings()[0]);
		assertNull(panel.getGuards()[0]);
	}
}
