/*
 * Exposes an EventLogsRepository2 as a user-accessible visualizer plugin: the framework passes in
 * the context and the repository, and the method wraps both in a QueryJPanel.
 */
package org.ralvovik.plugins.transitionsystem;

import javax.swing.JComponent;

import org.ralvovik.contexts.uitopia.annotations.Visualizer;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.plugins.recommender.EventLogsRepository2;

public class QueryVisualization {

	@Plugin(name = "Event Logs Repository2", returnLabels = { "Event Logs Repository2" }, returnTypes = { JComponent.class }, parameterLabels = {
			"Event Logs Repository2" }, userAccessible = true)
	@Visualizer
	public JComponent visualize(final PluginContext context, final EventLogsRepository2 extensionsRepos)
			throws Exception {
		QueryJPanel panel = new QueryJPanel(context, extensionsRepos);
		// Opaque, so Swing paints the panel's whole background itself.
		panel.setOpaque(true);
		return panel;
	}

}
