/*
 * Counts tokens per place in insertion order; add accumulates onto the current count, and an
 * absent place counts as zero.
 */
package org.ralvovik.models.semantics.petrinet;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.ralvovik.models.graphbased.directed.petrinet.elements.Place;

/**
 * The number of tokens on each marked place.
 */
public class Marking {

	private final Map<Place, Integer> tokens = new LinkedHashMap<Place, Integer>();

	public Marking() {
	}

	public void add(Place place, int count) {
		// Adding 2 and then 3 to a place gives 5; the place stays in baseSet even when its count
		// comes to zero.
		tokens.put(place, getOccurrences(place) + count);
	}

	public int getOccurrences(Place place) {
		Integer count = tokens.get(place);
		return count == null ? 0 : count;
	}

	public Set<Place> baseSet() {
		return tokens.keySet();
	}

	public String toString() {
		return tokens.toString();
	}
}
