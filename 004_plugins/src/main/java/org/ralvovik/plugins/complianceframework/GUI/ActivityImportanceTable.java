package org.ralvovik.plugins.complianceframework.GUI;

import org.ralvovik.plugins.complianceframework.model.ComplianceDashboard;

/**
 * The importance of each activity, which weighs its problems in the ranking.
 */
public class ActivityImportanceTable extends ImportanceTable {

	private static final long serialVersionUID = 1L;

	public ActivityImportanceTable(ComplianceDashboard dashboard, DashboardJTree tree) {
		super(dashboard, tree, "Activity", dashboard.getActivityImportanceMap());
	}
}
