/*
 * Describes a single Long, written as one escaped valueEntry line, read back from the first value
 * attribute and edited with the default editor.
 */
package org.ralvovik.plugins.properties.processmodel.abstractproperty;

import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIPropertyDefault;

/**
 * A property whose value is a Long.
 */
public abstract class PropertyLong extends HighLevelProperty<Long> {

	private static final long serialVersionUID = -2749206335263581450L;

	@Override
	public int compare(Object o1, Object o2) {
		return Long.compare((Long) o1, (Long) o2);
	}

	@Override
	public Long clone(Object element) {
		return (Long) element;
	}

	@Override
	public String marshall(Object value) {
		return marshallValue(value);
	}

	@Override
	public Object unmarshall(String xml) {
		// Long.valueOf accepts only integer text, so "2.0" throws NumberFormatException; xml with
		// no value attribute throws IndexOutOfBoundsException.
		return Long.valueOf(unmarshallValues(xml, "value").get(0));
	}

	@Override
	public GUIProperty<Long> getGUIProperty() {
		return new GUIPropertyDefault<Long>();
	}
}
