/*
 * Describes discrete distributions stored as a HashMap from value to probability. A map is copied
 * on clone and written as one valueEntry line per entry carrying both a value and a probability
 * attribute. It is read back by collecting the two attributes separately and pairing them by
 * position. Ordering is left to PerformanceOperations.mean on each map.
 */
package org.ralvovik.plugins.properties.processmodel.abstractproperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ralvovik.plugins.properties.auxiliary.PerformanceOperations;
import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIPropertyDefault;

/**
 * A property whose value is a discrete distribution, mapping each value to its probability.
 * Values are compared by their mean; lower is better.
 */
public abstract class PointProbability extends HighLevelProperty<HashMap<Double, Double>> {

	private static final long serialVersionUID = -1419466370417455786L;

	@Override
	public HashMap<Double, Double> getDefaultValue() {
		return new HashMap<Double, Double>();
	}

	@Override
	public int compare(Object o1, Object o2) {
		return Double.compare(PerformanceOperations.mean((Map<Double, Double>) o1),
				PerformanceOperations.mean((Map<Double, Double>) o2));
	}

	@Override
	public HashMap<Double, Double> clone(Object element) {
		// The copy constructor takes every mapping, and Double keys and values are immutable, so a
		// later put on either map does not show in the other.
		return new HashMap<Double, Double>((Map<Double, Double>) element);
	}

	@Override
	public String marshall(Object value) {
		String ret = "";
		for (Map.Entry<Double, Double> entry : ((Map<Double, Double>) value).entrySet()) {
			// Key and probability are written with Double.toString and not escaped, e.g.
			// {2.0=0.25} gives <valueEntry value="2.0" probability="0.25"/>; lines follow the
			// HashMap's iteration order.
			ret += "<valueEntry value=\"" + entry.getKey() + "\" probability=\"" + entry.getValue() + "\"/>\n";
		}
		return ret;
	}

	@Override
	public Object unmarshall(String xml) {
		HashMap<Double, Double> ret = new HashMap<Double, Double>();
		ArrayList<String> values = unmarshallValues(xml, "value");
		ArrayList<String> probabilities = unmarshallValues(xml, "probability");
		// The i-th value is paired with the i-th probability because marshall writes both on each
		// line; a line without a probability makes probabilities.get throw
		// IndexOutOfBoundsException.
		for (int i = 0; i < values.size(); i++) {
			ret.put(Double.valueOf(values.get(i)), Double.valueOf(probabilities.get(i)));
		}
		return ret;
	}

	@Override
	public GUIProperty<HashMap<Double, Double>> getGUIProperty() {
		return new GUIPropertyDefault<HashMap<Double, Double>>();
	}
}
