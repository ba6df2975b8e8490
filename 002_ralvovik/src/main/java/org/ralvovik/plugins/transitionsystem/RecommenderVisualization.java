/*
 * Exposes an EventLogsRepository as a user-accessible visualizer plugin: the framework passes in
 * the context and the repository, and the method wraps both in a RecommendationJPanel.
 */
package org.ralvovik.plugins.transitionsystem;

import javax.swing.JComponent;

import org.ralvovik.contexts.uitopia.annotations.Visualizer;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.plugins.recommender.EventLogsRepository;

public class RecommenderVisualization {

	@Plugin(name = "Event Logs Repository", returnLabels = { "Event Logs Repository" }, returnTypes = { JComponent.class }, parameterLabels = {
			"Event Logs Repository" }, userAccessible = true)
	@Visualizer
	public JComponent visualize(final PluginContext context, final EventLogsRepository extensionsRepos)
			throws Exception {
		RecommendationJPanel panel = new RecommendationJPanel(context, extensionsRepos);
		// Opaque, so Swing paints the panel's whole background itself.
		panel.setOpaque(true);
		return panel;
	}

}
