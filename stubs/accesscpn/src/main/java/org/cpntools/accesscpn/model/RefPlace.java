// Stands in for the CPN Tools model-building API org.cpntools.accesscpn (not served by any registry); the model stays in memory, no simulator.
package org.cpntools.accesscpn.model;

/** A place on a page that belongs to a fusion group; getRef() is the group. */
public class RefPlace extends PlaceNode {

	private final Place ref;

	public RefPlace(Page page, String name, String sort, Place ref) {
		super(page, name, sort);
		this.ref = ref;
	}

	public Place getRef() {
		return ref;
	}
}
