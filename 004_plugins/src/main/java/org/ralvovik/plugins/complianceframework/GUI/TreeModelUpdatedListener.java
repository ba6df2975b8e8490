package org.ralvovik.plugins.complianceframework.GUI;

/**
 * Told when a DashboardJTree gets a new model or its model changes.
 */
public interface TreeModelUpdatedListener {

	void modelChanged();
}
