/*
 * Holds, for a variable, a map from (from, to) value pairs to a Double, and converts it to and
 * from lines of valueEntry tags. marshall writes the from, to and value attributes of each entry,
 * and unmarshall reads the three attribute lists back and joins them by position. The default is
 * an empty map, and compare treats every two values as equal.
 */
package org.ralvovik.plugins.properties.processmodel.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.annotations.DataPerspective;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.auxiliary.XMLHelper;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.HighLevelProperty;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIPropertyDataValueMatrix;

/**
 * The probability that a variable changes from one data value to another, keyed by the pair
 * (from, to).
 */
@PropertableElementProperty
@DataPerspective
public class DataValueMatrix extends HighLevelProperty<HashMap<Pair<String, String>, Double>> {

	private static final long serialVersionUID = -251856557L;

	@Override
	public Long getID() {
		return -251856557L;
	}

	@Override
	public String getName() {
		return "Data Value Matrix";
	}

	@Override
	public HashMap<Pair<String, String>, Double> getDefaultValue() {
		return new HashMap<Pair<String, String>, Double>();
	}

	@Override
	public int compare(Object o1, Object o2) {
		return 0;
	}

	@Override
	public HashMap<Pair<String, String>, Double> clone(Object element) {
		// A new map over the same key pairs and Double objects, so adding or removing entries in
		// the copy leaves the original map unchanged.
		return new HashMap<Pair<String, String>, Double>((Map<Pair<String, String>, Double>) element);
	}

	/**
	 * Writes one line per entry, for example <valueEntry from="a" to="b" value="0.5"/>.
	 */
	@Override
	public String marshall(Object value) {
		// An empty map gives the empty string; HashMap iteration order decides the order of the
		// lines.
		String ret = "";
		for (Map.Entry<Pair<String, String>, Double> entry : ((Map<Pair<String, String>, Double>) value).entrySet()) {
			// The from and to texts are escaped because they sit inside quoted attributes; the
			// Double is written by its toString, such as 0.5.
			ret += "<valueEntry from=\"" + XMLHelper.escape(entry.getKey().getFirst()) + "\" to=\""
					+ XMLHelper.escape(entry.getKey().getSecond()) + "\" value=\"" + entry.getValue() + "\"/>\n";
		}
		return ret;
	}

	@Override
	public Object unmarshall(String xml) {
		HashMap<Pair<String, String>, Double> ret = new HashMap<Pair<String, String>, Double>();
		ArrayList<String> from = unmarshallValues(xml, "from");
		ArrayList<String> to = unmarshallValues(xml, "to");
		ArrayList<String> values = unmarshallValues(xml, "value");
		// The three lists are joined by index, so from and to need at least as many items as
		// values, or get throws IndexOutOfBoundsException; a repeated (from, to) pair keeps the
		// last value.
		for (int i = 0; i < values.size(); i++) {
			ret.put(new Pair<String, String>(from.get(i), to.get(i)), Double.valueOf(values.get(i)));
		}
		return ret;
	}

	@Override
	public GUIProperty<HashMap<Pair<String, String>, Double>> getGUIProperty() {
		return new GUIPropertyDataValueMatrix();
	}

	@Override
	public Set<Constructs> getMeaningfulTypeConstructs() {
		Set<Constructs> constructs = new HashSet<Constructs>();
		constructs.add(Constructs.Variable);
		return constructs;
	}
}
