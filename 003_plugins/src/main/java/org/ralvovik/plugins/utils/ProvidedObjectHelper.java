package org.ralvovik.plugins.utils;

import org.ralvovik.framework.plugin.PluginContext;

public class ProvidedObjectHelper {

	/**
	 * Marks the object as a favourite in the host's workspace.
	 */
	public static void setFavorite(PluginContext context, Object object) {
		context.getGlobalContext().getResourceManager().getResourceForInstance(object).setFavorite(true);
	}
}
