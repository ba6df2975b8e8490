/*
 * Declares an Integer property of originators that defaults to 1, is stored as a single value
 * element and is edited with the generic GUIPropertyDefault editor. marshall writes the value with
 * marshallValue, unmarshall reads back the first "value" entry, and compare orders two values
 * numerically.
 */
package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.annotations.OriginatorPerspective;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.HighLevelProperty;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIPropertyDefault;

/**
 * The number of resources an originator stands for, as an Integer.
 */
@PropertableElementProperty
@OriginatorPerspective
public class NrOfResources extends HighLevelProperty<Integer> {

	private static final long serialVersionUID = 1655228481L;

	@Override
	public Long getID() {
		return 1655228481L;
	}

	@Override
	public String getName() {
		return "Number of Resources";
	}

	@Override
	public Integer getDefaultValue() {
		return 1;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Unboxing throws NullPointerException if either value is null.
		return Integer.compare((Integer) o1, (Integer) o2);
	}

	@Override
	public Integer clone(Object element) {
		// Integer is immutable, so handing back the same object serves as a copy.
		return (Integer) element;
	}

	@Override
	public String marshall(Object value) {
		return marshallValue(value);
	}

	@Override
	public Object unmarshall(String xml) {
		// Only the first value is read; text that is not an integer throws NumberFormatException.
		return Integer.valueOf(unmarshallValues(xml, "value").get(0));
	}

	@Override
	public GUIProperty<Integer> getGUIProperty() {
		return new GUIPropertyDefault<Integer>();
	}

	@Override
	public Set<Constructs> getMeaningfulTypeConstructs() {
		Set<Constructs> constructs = new HashSet<Constructs>();
		constructs.add(Constructs.Originator);
		return constructs;
	}
}
