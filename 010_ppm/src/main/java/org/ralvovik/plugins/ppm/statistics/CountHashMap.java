/*
 * String-keyed counters that read as 0 when absent. add creates a key or accumulates onto it, and
 * incr and decr step by one.
 */
package org.ralvovik.plugins.ppm.statistics;

import java.util.HashMap;

public class CountHashMap extends HashMap<String, Integer> {
	
	public void add(String key, int num) {
		if (!this.containsKey(key)) {
			this.put(key, num);
		} else {
			this.put(key, this.get(key)+num);
		}
	}
	
	public void incr(String key) {
		add(key, 1);
	}
	
	public void decr(String key) {
		add(key, -1);
	}
	
	/**
	 * For String arguments this overload wins over HashMap.get(Object), returning 0 instead of
	 * null.
	 */
	public int get(String key) {
		if (!containsKey(key)) {
			return 0;
		}
		return super.get(key).intValue();
	}
	
	public void put(String key, int val) {
		super.put(key, new Integer(val));
	}
	
}
