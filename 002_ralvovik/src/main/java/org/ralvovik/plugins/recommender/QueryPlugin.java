/*
 * Plugin with no inputs that reads config_query.ini and returns an EventLogsRepository2 built from
 * it.
 */
package org.ralvovik.plugins.recommender;

import java.io.FileInputStream;
import java.util.Properties;

import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;

@Plugin(name = "Querying Process Fragments from Event-based logs", parameterLabels = { }, returnLabels = {"Event Logs Repository2"}, returnTypes = {EventLogsRepository2.class})
public class QueryPlugin {
	
	@UITopiaVariant(affiliation = "Research Group", author = "Plugin Author", email = "plugin.author@mail.example", uiLabel = "Use Plugin Name")
	@PluginVariant(requiredParameterLabels = {})
	public static EventLogsRepository2 procreate(PluginContext context) throws Exception {

		// Read properties from config_query.ini
		Properties properties = new Properties();
		// The repository constructor loads the same file into this object again, so the file must
		// still be readable there; both loads resolve the relative path against the working
		// directory.
		try (FileInputStream in = new FileInputStream("config_query.ini")) {
			properties.load(in);
		}
		
		EventLogsRepository2 eventLogsRepos = new EventLogsRepository2(properties);
		return eventLogsRepos;
	}
}
