/*
 * Specialises the configurable list to distributions. Clone copies both lists entry by entry
 * through Distribution.clone. Unmarshall reads both sections as Strings with PropertyListString
 * and builds a Distribution from each one with its String constructor.
 */
package org.ralvovik.plugins.properties.processmodel.configurable.abstractproperty;

import java.util.ArrayList;
import java.util.List;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.PropertyListString;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;

/**
 * A configurable list of distributions. Each distribution is written as its
 * {@link Distribution#distributionValue() distributionValue}.
 */
public abstract class ConfigurablePropertyListDistribution extends ConfigurablePropertyList<Distribution> {

	private static final long serialVersionUID = 2165797364938624434L;

	@Override
	public Pair<List<Distribution>, List<Distribution>> clone(Object element) {
		Pair<List<Distribution>, List<Distribution>> values = (Pair<List<Distribution>, List<Distribution>>) element;
		return new Pair<List<Distribution>, List<Distribution>>(copy(values.getFirst()), copy(values.getSecond()));
	}

	private static List<Distribution> copy(List<Distribution> distributions) {
		List<Distribution> ret = new ArrayList<Distribution>();
		for (Distribution distribution : distributions) {
			// The new lists hold what Distribution.clone returns, so adding or removing entries in
			// the copy leaves the source pair's lists as they were.
			ret.add(distribution.clone(distribution));
		}
		return ret;
	}

	@Override
	public Object unmarshall(String xml) {
		Pair<Object, Object> values = unmarshallPrivate(xml, PropertyListString.class);
		return new Pair<List<Distribution>, List<Distribution>>(read(values.getFirst()), read(values.getSecond()));
	}

	private static List<Distribution> read(Object values) {
		List<Distribution> ret = new ArrayList<Distribution>();
		// The cast holds because PropertyListString.unmarshall returns its strings as a list.
		for (String value : (List<String>) values) {
			ret.add(new Distribution(value));
		}
		return ret;
	}
}
