/*
 * String-keyed sums of doubles that read as 0 when absent. add creates a key or accumulates onto
 * it.
 */
package org.ralvovik.plugins.ppm.statistics;

import java.util.HashMap;

public class DoubleHashMap extends HashMap<String, Double> {
	
	public void add(String key, double num) {
		if (!this.containsKey(key)) {
			this.put(key, num);
		} else {
			this.put(key, this.get(key)+num);
		}
	}
	
	public double get(String key) {
		if (!containsKey(key)) {
			return 0;
		}
		return super.get(key).doubleValue();
	}
	
	public void put(String key, double val) {
		super.put(key, new Double(val));
	}
	
}
