// Stands in for the CPN Tools model-building API org.cpntools.accesscpn (not served by any registry); the model stays in memory, no simulator.
package org.cpntools.accesscpn.model;

/** A place or transition on a page; the end of an arc. */
public abstract class Node {

	private final Name name;
	private final Page page;

	protected Node(Page page, String name) {
		this.page = page;
		this.name = new Name(name);
	}

	public Name getName() {
		return name;
	}

	public Page getPage() {
		return page;
	}
}
