package org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;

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

	/**
	 * True if the event at position index of the trace may not join the cluster (the events of
	 * the activity instance gathered so far, in trace order) but starts a new instance.
	 */
	public abstract boolean isBorder(List<XEvent> cluster, XEvent next, XTrace trace, int index);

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
