/*
 * Plugin with no inputs that reads config.ini and returns an EventLogsRepository built from it.
 */
package org.ralvovik.plugins.recommender;

import java.io.FileInputStream;
import java.util.Properties;

import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;

@Plugin(name = "Activity recommendation based on event logs", parameterLabels = { }, returnLabels = {"Event Logs Repository"}, returnTypes = {EventLogsRepository.class})
public class RecommenderPlugin {
	
	@UITopiaVariant(affiliation = "Research Group", author = "Plugin Author", email = "plugin.author@mail.example", uiLabel = "Use Plugin Name")
	@PluginVariant(requiredParameterLabels = {})
	public static EventLogsRepository procreate(PluginContext context) throws Exception {

		// Read properties from config.ini
		Properties properties = new Properties();
		// EventLogsRepository loads config.ini into these Properties again, so the file must still
		// be readable when it is constructed; any failure propagates out of procreate.
		try (FileInputStream in = new FileInputStream("config.ini")) {
			properties.load(in);
		}
		
		EventLogsRepository eventLogsRepos = new EventLogsRepository(properties);
		
		return eventLogsRepos;
	}
}
