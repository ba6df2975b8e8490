// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.plugin;

import org.ralvovik.framework.connections.Connection;
import org.ralvovik.framework.connections.ConnectionManager;

/** What the host hands a plug-in when it runs it. */
public interface PluginContext {

	Progress getProgress();

	void log(String message);

	/** The handle of result i of the running plug-in; never null. */
	PluginFuture getFutureResult(int i);

	ProvidedObjectManager getProvidedObjectManager();

	PluginManager getPluginManager();

	ConnectionManager getConnectionManager();

	<T extends Connection> T addConnection(T connection);

	GlobalContext getGlobalContext();
}
