// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.connections;

/** Links workspace objects, each under a role name. */
public interface Connection {

	Object getObjectWithRole(String role);

	/** True when every given object (compared by identity) is one of this connection's objects. */
	boolean containsObjects(Object... objects);
}
