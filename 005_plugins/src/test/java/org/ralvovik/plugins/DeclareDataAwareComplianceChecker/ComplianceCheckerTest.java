/*
 * End-to-end tests of the data-aware compliance checker on the order example from Fixtures. They
 * cover a map enriched with a guard, a plain Declare map, the visualizer's table and graph, and
 * one map for every binary template of the bundled language. Results are compared through ratios,
 * which flattens the checker's constraint array and its failed-traces map into one string. The
 * order of getCDarray is therefore part of every expected value.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.deckfour.xes.model.XLog;
import org.junit.Test;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.plugins.Fixtures;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.parameters.ComplianceCheckerOutput;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.plugins.DataAwareComplianceCheckerDeclare;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.visualization.DataDeclareComplianceCheckerVisualizer;
import org.ralvovik.plugins.DeclareMapWithData.models.DataDeclareMap;
import org.ralvovik.plugins.DeclareMapWithData.plugins.EnrichDeclareModel;
import org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition;
import org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate;
import org.ralvovik.plugins.declareminer.visualizing.DGraph;
import org.ralvovik.plugins.declareminer.visualizing.DeclareMap;

public class ComplianceCheckerTest {

	/**
	 * As the expected strings show, each output constraint's description carries its ratio, and
	 * the failed-traces map gives the names of the failing traces.
	 */
	private static String ratios(ComplianceCheckerOutput output) {
		List<String> ratios = new ArrayList<String>();
		for (ConstraintDefinition cd : output.getCDarray()) {
			ratios.add(cd.getDescription() + " " + output.getFailedTracesMap().get(cd));
		}
		return ratios.toString();
	}

	@Test
	public void checksADataMapWithAGuardOnTheActivation() throws Exception {
		DataDeclareMap map = new EnrichDeclareModel().run(
				new Fixtures.Dialogs(false, new String[] { "amount" }, "amount > 100"), Fixtures.orders());
		ComplianceCheckerOutput output = new DataAwareComplianceCheckerDeclare().run(new DefaultPluginContext(), map,
				Fixtures.ordersLog());
		// order2 submits only 50, so it does not activate the guarded response.
		assertEquals("[0.5 [order3], 0.75 [order2]]", ratios(output));
	}

	@Test
	public void checksAPlainMapOnItsStrippedActivities() throws Exception {
		// The map's activities keep the "-complete" suffix while the log's events do not, so
		// matching depends on the checker stripping the suffix.
		DeclareMap map = Fixtures.orders();
		XLog log = Fixtures.ordersLog();
		ComplianceCheckerOutput output = new DataAwareComplianceCheckerDeclare().run(new DefaultPluginContext(), map, log);
		// The numbers fit satisfied over activated traces. Order1 to order3 contain Submit, and
		// only order1 answers its Submit with Approve: 1 of 3, shown as 0.33. All four traces
		// contain Pay, and only order2 pays without approving: 3 of 4.
		assertEquals("[0.33 [order2, order3], 0.75 [order2]]", ratios(output));
		// Checks that writing the ratios did not overwrite the description in the caller's own
		// model.
		assertEquals("Every A is eventually followed by B.",
				map.getModel().getConstraintDefinitions().iterator().next().getDescription());
	}

	@Test
	public void visualizerShowsGraphRatiosAndFailedTraces() throws Exception {
		ComplianceCheckerOutput output = new DataAwareComplianceCheckerDeclare().run(new DefaultPluginContext(),
				Fixtures.orders(), Fixtures.ordersLog());
		JComponent view = new DataDeclareComplianceCheckerVisualizer().visualize(new DefaultPluginContext(), output);
		// Row 0 is the response constraint; column 2 holds its ratio and column 3 lists the failed
		// traces, comma-separated.
		JTable table = find(view, JTable.class);
		assertEquals("Submit-complete response Approve-complete", table.getValueAt(0, 0));
		assertEquals("0.33", table.getValueAt(0, 2));
		assertEquals("order2, order3", table.getValueAt(0, 3));
		DGraph graph = find(view, DGraph.class);
		assertEquals(5, graph.getModel().getRootCount());
	}

	@Test
	public void everyBinaryTemplateIsChecked() throws Exception {
		// The bundled language is expected to hold exactly 19 binary templates.
		List<ConstraintTemplate> templates = Fixtures.templates();
		assertEquals(19, templates.size());
		for (ConstraintTemplate template : templates) {
			DeclareMap map = Fixtures.map(new String[] { template.getName(), "A", "B" });
			// Each template is checked alone on the single trace A, B. The test requires only that
			// the constraint keeps the template's name and gets a failed-traces entry, which may
			// be empty.
			ComplianceCheckerOutput output = new DataAwareComplianceCheckerDeclare().run(new DefaultPluginContext(),
					map, Fixtures.log(Fixtures.trace("t", "A", "B")));
			assertEquals(template.getName(), output.getCDarray()[0].getName());
			assertNotNull(template.getName(), output.getFailedTracesMap().get(output.getCDarray()[0]));
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T find(Component component, Class<T> type) {
		if (type.isInstance(component)) {
			return (T) component;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
