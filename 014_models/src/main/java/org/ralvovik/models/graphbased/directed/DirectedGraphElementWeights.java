package org.ralvovik.models.graphbased.directed;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Weights of states and transitions, keyed by their identifiers. A transition is keyed by its
 * source, target and identifier together.
 */
public class DirectedGraphElementWeights {

	private final Map<Object, Integer> weights = new LinkedHashMap<Object, Integer>();

	/**
	 * Raises the weight of the source state, the target state and the transition by w.
	 */
	public void add(Object source, Object target, Object transition, int w) {
		raise(source, w);
		raise(target, w);
		raise(Arrays.asList(source, target, transition), w);
	}

	private void raise(Object key, int w) {
		Integer old = weights.get(key);
		weights.put(key, old == null ? w : old + w);
	}

	/**
	 * The weight of a state identifier, or the default when it has none.
	 */
	public int get(Object id, int defaultWeight) {
		Integer w = weights.get(id);
		return w == null ? defaultWeight : w;
	}

	public boolean isEmpty() {
		return weights.isEmpty();
	}

	public String toString() {
		return weights.toString();
	}
}
