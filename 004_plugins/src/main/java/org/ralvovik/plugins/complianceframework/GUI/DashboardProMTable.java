/*
 * Puts a DashboardJTable built on the given model in a scroll pane that fills the panel's centre.
 * Column show and hide requests go straight to that table, and getTable hands it to callers that
 * need the JTable itself.
 */
package org.ralvovik.plugins.complianceframework.GUI;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * A DashboardJTable in a scroll pane.
 */
public class DashboardProMTable extends JPanel {

	private static final long serialVersionUID = 1L;

	private DashboardJTable table;

	public DashboardProMTable(DashboardTableModel model) {
		super(new BorderLayout());
		table = new DashboardJTable(model);
		add(GUIUtilities.createScrollPane(table, true), BorderLayout.CENTER);
	}

	public JTable getTable() {
		return table;
	}

	public void showColumn(String name) {
		table.showColumn(name);
	}

	public void hideColumn(String name) {
		table.hideColumn(name);
	}
}
