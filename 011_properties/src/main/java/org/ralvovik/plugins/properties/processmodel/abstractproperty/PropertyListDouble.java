package org.ralvovik.plugins.properties.processmodel.abstractproperty;

import java.util.ArrayList;

/**
 * A property whose value is a list of Doubles.
 */
public class PropertyListDouble extends PropertyList<Double> {

	private static final long serialVersionUID = 4437436250117617683L;

	@Override
	public Long getID() {
		return 4437436250117617683L;
	}

	@Override
	public String getName() {
		return "List of Doubles";
	}

	@Override
	public Object unmarshall(String xml) {
		return unmarshallStatic(xml);
	}

	/**
	 * Reads the list written by {@link #marshall(Object)}.
	 */
	public static Object unmarshallStatic(String xml) {
		ArrayList<Double> ret = new ArrayList<Double>();
		for (String s : unmarshallValues(xml, "value")) {
			ret.add(Double.valueOf(s));
		}
		return ret;
	}
}
