/*
 * Describes a value as a list of equally likely Doubles. Lists are copied on clone, written as one
 * valueEntry line per entry in list order, read back in that same order, and ordered by their
 * arithmetic average.
 */
package org.ralvovik.plugins.properties.processmodel.abstractproperty;

import java.util.ArrayList;
import java.util.List;

import org.ralvovik.plugins.properties.processmodel.gui.GUIProperty;
import org.ralvovik.plugins.properties.processmodel.gui.impl.GUIPropertyDefault;

/**
 * A property whose value is a list of equally likely values. Values are compared by their
 * average; lower is better.
 */
public abstract class PointProbabilityOrder extends HighLevelProperty<ArrayList<Double>> {

	private static final long serialVersionUID = 2709385307004453190L;

	@Override
	public ArrayList<Double> getDefaultValue() {
		return new ArrayList<Double>();
	}

	@Override
	public int compare(Object o1, Object o2) {
		return Double.compare(average((List<Double>) o1), average((List<Double>) o2));
	}

	private static double average(List<Double> values) {
		double sum = 0.0;
		for (Double value : values) {
			sum += value;
		}
		// For example, [1.0, 3.0] averages 2.0; an empty list gives 0.0 / 0 = NaN, which
		// Double.compare ranks above every number.
		return sum / values.size();
	}

	@Override
	public ArrayList<Double> clone(Object element) {
		// A new list holding the same Double objects; since Double is immutable, no deeper copy is
		// needed.
		return new ArrayList<Double>((List<Double>) element);
	}

	@Override
	public String marshall(Object value) {
		String ret = "";
		for (Double d : (List<Double>) value) {
			ret += marshallValue(d);
		}
		return ret;
	}

	@Override
	public Object unmarshall(String xml) {
		ArrayList<Double> ret = new ArrayList<Double>();
		for (String s : unmarshallValues(xml, "value")) {
			ret.add(Double.valueOf(s));
		}
		return ret;
	}

	@Override
	public GUIProperty<ArrayList<Double>> getGUIProperty() {
		return new GUIPropertyDefault<ArrayList<Double>>();
	}
}
