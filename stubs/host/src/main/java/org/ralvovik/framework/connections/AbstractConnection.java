// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.connections;

import java.util.LinkedHashMap;
import java.util.Map;

/** A connection holding its objects by role. */
public abstract class AbstractConnection implements Connection {

	private final Map<String, Object> objects = new LinkedHashMap<String, Object>();

	/** The label names the connection for the user; this host keeps no list of connections to show. */
	protected AbstractConnection(String label) {
	}

	protected void put(String role, Object object) {
		objects.put(role, object);
	}

	public Object getObjectWithRole(String role) {
		return objects.get(role);
	}

	public boolean containsObjects(Object... wanted) {
		for (Object o : wanted) {
			boolean found = false;
			for (Object held : objects.values()) {
				found |= held == o;
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}
}
