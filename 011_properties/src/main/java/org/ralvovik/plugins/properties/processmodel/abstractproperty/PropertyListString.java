package org.ralvovik.plugins.properties.processmodel.abstractproperty;

/**
 * A property whose value is a list of Strings.
 */
public class PropertyListString extends PropertyList<String> {

	private static final long serialVersionUID = -6309914535001848235L;

	@Override
	public Long getID() {
		return -6309914535001848235L;
	}

	@Override
	public String getName() {
		return "List of Strings";
	}

	/**
	 * Reads the list written by {@link #marshall(Object)}.
	 */
	public static Object unmarshallStatic(String xml) {
		return unmarshallValues(xml, "value");
	}
}
