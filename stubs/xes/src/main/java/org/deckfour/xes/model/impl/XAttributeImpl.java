// Stands in for the XES event-log library: common part of the attribute types.
package org.deckfour.xes.model.impl;

import org.deckfour.xes.model.XAttribute;

public abstract class XAttributeImpl implements XAttribute {

	private final String key;

	protected XAttributeImpl(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/** The value, for comparing and as text. */
	protected abstract Comparable<?> value();

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** Orders by key, then by type, then by value; 0 for the same key, type and value. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compareTo(XAttribute other) {
		int result = key.compareTo(other.getKey());
		if (result != 0) {
			return result;
		}
		if (getClass() != other.getClass()) {
			return getClass().getName().compareTo(other.getClass().getName());
		}
		return ((Comparable) value()).compareTo(((XAttributeImpl) other).value());
	}

	public String toString() {
		return String.valueOf(value());
	}
}
