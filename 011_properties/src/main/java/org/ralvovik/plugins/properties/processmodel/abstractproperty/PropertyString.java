/*
 * Describes a single String, escaped through XMLHelper when written and unescaped when read, with
 * the default editor and no meaningful construct by default.
 */
package org.ralvovik.plugins.properties.processmodel.abstractproperty;

import java.util.HashSet;
import java.util.Set;

import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIPropertyDefault;

/**
 * A property whose value is a String.
 */
public abstract class PropertyString extends HighLevelProperty<String> {

	private static final long serialVersionUID = 8160935317265727318L;

	@Override
	public int compare(Object o1, Object o2) {
		// The order is lexicographic by UTF-16 code unit and case-sensitive, so "Z" sorts before
		// "a"; a null value throws NullPointerException.
		return ((String) o1).compareTo((String) o2);
	}

	@Override
	public String clone(Object element) {
		return (String) element;
	}

	@Override
	public String marshall(Object value) {
		return marshallValue(value);
	}

	@Override
	public Object unmarshall(String xml) {
		// Only the first value attribute is returned; xml without one makes get(0) throw
		// IndexOutOfBoundsException.
		return unmarshallValues(xml, "value").get(0);
	}

	@Override
	public GUIProperty<String> getGUIProperty() throws InstantiationException, IllegalAccessException {
		return new GUIPropertyDefault<String>();
	}

	@Override
	public Set<Constructs> getMeaningfulTypeConstructs() {
		return new HashSet<Constructs>();
	}
}
