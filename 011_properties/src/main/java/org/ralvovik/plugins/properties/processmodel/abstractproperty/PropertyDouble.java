/*
 * Describes a single Double, written as one escaped valueEntry line and read back from the first
 * value attribute; it is edited with GUIPropertyDouble and is meaningful for no construct unless a
 * subclass says otherwise.
 */
package org.ralvovik.plugins.properties.processmodel.abstractproperty;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIPropertyDouble;

/**
 * A property whose value is a Double.
 */
public abstract class PropertyDouble extends HighLevelProperty<Double> {

	private static final long serialVersionUID = 5214716489232398146L;

	@Override
	public int compare(Object o1, Object o2) {
		return Double.compare((Double) o1, (Double) o2);
	}

	@Override
	public Double clone(Object element) {
		// Double is immutable, so returning the same object is a sufficient copy.
		return (Double) element;
	}

	@Override
	public String marshall(Object value) {
		return marshallValue(value);
	}

	@Override
	public Object unmarshall(String xml) {
		// Xml with no value attribute makes get(0) throw IndexOutOfBoundsException, and text that
		// is not a number makes Double.valueOf throw NumberFormatException.
		return Double.valueOf(unmarshallValues(xml, "value").get(0));
	}

	@Override
	public GUIProperty<Double> getGUIProperty() {
		return new GUIPropertyDouble();
	}

	@Override
	public Set<Constructs> getMeaningfulTypeConstructs() {
		return new HashSet<Constructs>();
	}
}
