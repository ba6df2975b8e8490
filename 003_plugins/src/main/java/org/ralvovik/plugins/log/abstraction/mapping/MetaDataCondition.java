package org.ralvovik.plugins.log.abstraction.mapping;

/**
 * A condition on an event attribute, or on a trace attribute when the name starts with "trace.".
 * Types 0-3 are equals, contains, starts with and ends with; 4-7 are their negations.
 */
public class MetaDataCondition {

	public static final String[] TYPES = { "equals", "contains", "starts with", "ends with", "not equals",
			"not contains", "not starts with", "not ends with" };

	protected String name;
	protected int type;
	protected String value;

	public MetaDataCondition(String name, int type, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getTypeString() {
		return TYPES[type];
	}

	/**
	 * The type for a text written by getTypeString, or -1 for an unknown text.
	 */
	public static int getType(String typeString) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equals(typeString.trim())) {
				return i;
			}
		}
		return -1;
	}

	public String toString() {
		return name + " " + getTypeString() + " '" + value + "'";
	}
}
