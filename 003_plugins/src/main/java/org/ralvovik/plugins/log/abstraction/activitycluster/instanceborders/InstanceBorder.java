package org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders;

import java.util.HashMap;
import java.util.Map;

/**
 * A rule that ends an activity instance while merging, with its settings as named attributes
 * (e.g. "MaxClusterSize").
 */
public abstract class InstanceBorder implements Cloneable {

	protected Map<String, String> attributes = new HashMap<String, String>();

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public Object clone() {
		try {
			InstanceBorder cloned = (InstanceBorder) super.clone();
			cloned.attributes = new HashMap<String, String>(attributes);
			return cloned;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
