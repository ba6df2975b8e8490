package org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty;

import java.util.List;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PropertyList;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PropertyListDouble;

/**
 * This class defines a configuration for a {@link PropertyListDouble}. It can
 * be used to define a configurable property with a {@link PropertyListDouble}
 * being its non-configurable variant. For this it has to be extended and the
 * methods to be implemented have to be implemented
 */
public abstract class ConfigurablePropertyListDouble extends ConfigurablePropertyList<Double> {

	@Override
	public Pair<List<Double>, List<Double>> clone(Object element) {
		// Clone
		try {
			// Each list of the pair is cloned by a fresh PropertyList instance. Any exception is
			// printed and null is returned, so callers must handle null.
			List<Double> first = (List<Double>) ((PropertyList) ((Class) PropertyList.class)
					.newInstance()).clone(((Pair<List<Double>, List<Double>>) element).getFirst());
			List<Double> second = (List<Double>) ((PropertyList) ((Class) PropertyList.class)
					.newInstance()).clone(((Pair<List<Double>, List<Double>>) element).getSecond());
			return new Pair<List<Double>, List<Double>>(first, second);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Object unmarshall(String xml) {
		try {
			// The element list is the text between the first opening and the first closing
			// valueEntryElements tag. That text is parsed by PropertyListDouble.
			String s = xml.substring(xml.indexOf("<valueEntryElements>")
					+ "<valueEntryElements>".length(), xml
					.indexOf("</valueEntryElements>"));
			List<Double> first = (List<Double>) PropertyListDouble
					.unmarshallStatic(s);
			// The removable list is read the same way from the valueEntryRemovable tags. Any
			// exception in either step is printed and gives null.
			s = xml.substring(xml.indexOf("<valueEntryRemovable>")
					+ "<valueEntryRemovable>".length(), xml
					.indexOf("</valueEntryRemovable>"));
			List<Double> second = (List<Double>) PropertyListDouble
					.unmarshallStatic(s);
			return new Pair<List<Double>, List<Double>>(first, second);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
