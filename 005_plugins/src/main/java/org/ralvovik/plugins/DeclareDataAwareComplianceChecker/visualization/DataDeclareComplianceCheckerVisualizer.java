/*
 * Registers a visualizer plugin that takes a compliance checking result and turns it into a Swing
 * component by handing it, with the UI context, to a new DataDeclareModelVisualizer on each call.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.visualization;

import javax.swing.JComponent;

import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.Visualizer;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.parameters.ComplianceCheckerOutput;

@Plugin(name = " Data-Aware Compliance Checking of Data Declare Models Visualization", returnLabels = { "Visualization of Compliance Checking" }, returnTypes = { JComponent.class }, parameterLabels = { "DeclareMinerFrame" }, userAccessible = true)
@Visualizer
public class DataDeclareComplianceCheckerVisualizer {

	// Index 0 refers to the only entry in parameterLabels, which this method receives as model.
	@PluginVariant(requiredParameterLabels = { 0 })
	public JComponent visualize(UIPluginContext context, ComplianceCheckerOutput model) {
		DataDeclareModelVisualizer visualizer = new DataDeclareModelVisualizer();
		return visualizer.getJComponent(context, model);
	}
}
