// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.connections;

/** No registered connection of the asked type links the given objects. */
public class ConnectionCannotBeObtained extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionCannotBeObtained(String message) {
		super(message);
	}
}
