package org.ralvovik.plugins.properties.processmodel.abstractproperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.ImageIcon;

import org.ralvovik.plugins.properties.auxiliary.XMLHelper;
import org.ralvovik.plugins.properties.processmodel.Property;

/**
 * Base of all properties. Two properties are equal when they are of the same class, so a fresh
 * instance of a kind finds the value stored under another instance of that kind.
 */
public abstract class HighLevelProperty<K> implements Property<K> {

	private static final long serialVersionUID = -3907473402383227641L;

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	public ImageIcon getIcon() {
		return null;
	}

	public boolean hasOrdering() {
		return false;
	}

	public boolean higherBetter() {
		return false;
	}

	public Collection<Class<? extends Property<?>>> getDependencies() {
		return new HashSet<Class<? extends Property<?>>>();
	}

	/**
	 * Writes one value as a valueEntry line, for example <valueEntry value="2.5"/>.
	 */
	protected static String marshallValue(Object value) {
		return "<valueEntry value=\"" + XMLHelper.escape(String.valueOf(value)) + "\"/>\n";
	}

	/**
	 * Reads every value of the given attribute, in the order they are written.
	 */
	protected static ArrayList<String> unmarshallValues(String xml, String attribute) {
		ArrayList<String> ret = new ArrayList<String>();
		String[] parts = xml.split(" " + attribute + "=\"");
		for (int i = 1; i < parts.length; i++) {
			ret.add(XMLHelper.unescape(parts[i].substring(0, parts[i].indexOf('"'))));
		}
		return ret;
	}
}
