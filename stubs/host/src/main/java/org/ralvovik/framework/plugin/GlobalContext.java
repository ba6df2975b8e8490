// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.plugin;

/** The host-wide state shared by all contexts. */
public class GlobalContext {

	private final ResourceManager resourceManager = new ResourceManager();

	public ResourceManager getResourceManager() {
		return resourceManager;
	}
}
