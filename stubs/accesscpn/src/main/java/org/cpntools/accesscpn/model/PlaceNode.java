// Stands in for the CPN Tools model-building API org.cpntools.accesscpn (not served by any registry); the model stays in memory, no simulator.
package org.cpntools.accesscpn.model;

/** A place or a member of a fusion group: it has a colour set and an initial marking. */
public abstract class PlaceNode extends Node {

	private final Sort sort;
	private HLMarking initialMarking = new HLMarking();

	protected PlaceNode(Page page, String name, String sort) {
		super(page, name);
		this.sort = new Sort(sort);
	}

	public Sort getSort() {
		return sort;
	}

	public HLMarking getInitialMarking() {
		return initialMarking;
	}

	public void setInitialMarking(HLMarking initialMarking) {
		this.initialMarking = initialMarking;
	}
}
