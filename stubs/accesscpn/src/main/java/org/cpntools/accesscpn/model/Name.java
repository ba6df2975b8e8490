// Stands in for the CPN Tools model-building API org.cpntools.accesscpn (not served by any registry); the model stays in memory, no simulator.
package org.cpntools.accesscpn.model;

/** The name of a net element. */
public class Name extends HLAnnotation {

	public Name(String text) {
		setText(text);
	}
}
