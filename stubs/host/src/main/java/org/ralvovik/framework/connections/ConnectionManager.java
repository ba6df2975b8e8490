// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.connections;

import java.util.ArrayList;
import java.util.List;

import org.ralvovik.framework.plugin.PluginContext;

/** The host's register of connections, shared by all contexts. */
public class ConnectionManager {

	private final List<Connection> connections = new ArrayList<Connection>();

	public synchronized <T extends Connection> T addConnection(T connection) {
		connections.add(connection);
		return connection;
	}

	/** The first registered connection of this type that links all the given objects. */
	public synchronized <T extends Connection> T getFirstConnection(Class<T> type, PluginContext context,
			Object... objects) throws ConnectionCannotBeObtained {
		for (Connection c : connections) {
			if (type.isInstance(c) && c.containsObjects(objects)) {
				return type.cast(c);
			}
		}
		throw new ConnectionCannotBeObtained("No " + type.getSimpleName() + " connects the given objects");
	}
}
