// Stands in for the CPN Tools model-building API org.cpntools.accesscpn (not served by any registry); the model stays in memory, no simulator.
package org.cpntools.accesscpn.model;

/** A place; a fusion group is a place outside any page that its members refer to. */
public class Place extends PlaceNode {

	public Place(Page page, String name, String sort) {
		super(page, name, sort);
	}
}
