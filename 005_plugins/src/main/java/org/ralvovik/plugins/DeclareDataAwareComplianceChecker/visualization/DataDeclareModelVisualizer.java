package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.visualization;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.parameters.ComplianceCheckerOutput;
import org.ralvovik.plugins.DeclareMapWithData.models.DataDeclareMap;
import org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition;

/**
 * Shows a data Declare map: its laid-out graph and, beside it, one row per binary constraint with
 * its label, its guard, its description (after a compliance check, the ratio) and, for a check
 * result, the names of the traces that failed it.
 */
public class DataDeclareModelVisualizer {

	public JComponent getJComponent(UIPluginContext context, DataDeclareMap map) {
		DefaultTableModel rows = new DefaultTableModel(new Object[] { "Constraint", "Guard", "Ratio",
				"Failed traces" }, 0);
		ConstraintDefinition[] constraints = map.getCDarray();
		for (int i = 0; i < constraints.length; i++) {
			List<String> failed = null;
			if (map instanceof ComplianceCheckerOutput) {
				failed = ((ComplianceCheckerOutput) map).getFailedTracesMap().get(constraints[i]);
			}
			rows.addRow(new Object[] { map.getCDNamearray()[i], map.getGuards()[i], constraints[i].getDescription(),
					failed == null ? "" : String.join(", ", failed) });
		}
		JTable table = new JTable(rows);
		table.setEnabled(false);
		JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(map.getView().getGraph()),
				new JScrollPane(table));
		pane.setResizeWeight(0.6);
		return pane;
	}
}
