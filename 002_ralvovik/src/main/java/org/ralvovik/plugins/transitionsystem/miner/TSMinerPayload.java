package org.ralvovik.plugins.transitionsystem.miner;

/**
 * State identifier of the miner: the name of the last event seen.
 */
public class TSMinerPayload {

	private final String name;

	public TSMinerPayload(String name) {
		this.name = name;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && name.equals(((TSMinerPayload) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
