package org.ralvovik.plugins.log.abstraction.mapping;

/**
 * An activity or an event name in a mapping, with an optional lifecycle transaction. Lists of
 * these are sorted by name, then by transaction.
 */
public class MapObject implements Comparable<MapObject> {

	protected String name;
	protected String transaction;

	public MapObject(String name) {
		this(name, null);
	}

	public MapObject(String name, String transaction) {
		this.name = name;
		this.transaction = transaction;
	}

	public String getName() {
		return name;
	}

	public String getTransaction() {
		return transaction;
	}

	/**
	 * The name alone when there is no transaction, e.g. "A"; otherwise "A (start)".
	 */
	public String toString() {
		return transaction == null ? name : name + " (" + transaction + ")";
	}

	public boolean equals(Object object) {
		if (!(object instanceof MapObject)) {
			return false;
		}
		MapObject other = (MapObject) object;
		return name.equals(other.name)
				&& (transaction == null ? other.transaction == null : transaction.equals(other.transaction));
	}

	public int hashCode() {
		return name.hashCode() * 31 + (transaction == null ? 0 : transaction.hashCode());
	}

	// A missing transaction sorts before any transaction.
	public int compareTo(MapObject other) {
		int result = name.compareTo(other.name);
		if (result != 0 || transaction == other.transaction) {
			return result;
		}
		if (transaction == null) {
			return -1;
		}
		return other.transaction == null ? 1 : transaction.compareTo(other.transaction);
	}
}
