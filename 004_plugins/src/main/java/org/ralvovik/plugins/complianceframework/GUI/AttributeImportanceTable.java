package org.ralvovik.plugins.complianceframework.GUI;

import org.ralvovik.plugins.complianceframework.model.ComplianceDashboard;

/**
 * The importance of each attribute; 0 hides the problems about it.
 */
public class AttributeImportanceTable extends ImportanceTable {

	private static final long serialVersionUID = 1L;

	public AttributeImportanceTable(ComplianceDashboard dashboard, DashboardJTree tree) {
		super(dashboard, tree, "Attribute", dashboard.getAttributeImportanceMap());
	}
}
