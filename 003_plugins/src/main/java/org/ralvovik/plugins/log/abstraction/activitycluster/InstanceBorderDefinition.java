/*
 * Holds instance borders per activity name under the key "global" for borders shared by all
 * activities. Borders are added one by one, read back as global-then-activity lists, and
 * deep-copied by clone.
 */
package org.ralvovik.plugins.log.abstraction.activitycluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders.InstanceBorder;

/**
 * The instance borders per activity; those under "global" apply to every activity.
 */
public class InstanceBorderDefinition implements Cloneable {

	/**
	 * Maps an activity name to its borders in the order they were added.
	 */
	protected Map<String, List<InstanceBorder>> borders = new HashMap<String, List<InstanceBorder>>();

	public InstanceBorderDefinition() {
	}

	/**
	 * Creates the list on first use; adding the same border twice keeps both entries.
	 */
	public void addInstanceBorderDefinition(String activity, InstanceBorder border) {
		List<InstanceBorder> activityBorders = borders.get(activity);
		if (activityBorders == null) {
			activityBorders = new ArrayList<InstanceBorder>();
			borders.put(activity, activityBorders);
		}
		activityBorders.add(border);
	}

	/**
	 * The global borders followed by those of this activity.
	 */
	public List<InstanceBorder> getBorders(String activity) {
		List<InstanceBorder> result = new ArrayList<InstanceBorder>();
		if (borders.containsKey("global")) {
			result.addAll(borders.get("global"));
		}
		// Skipping "global" here keeps its borders from being added twice when asked for "global"
		// itself.
		if (!activity.equals("global") && borders.containsKey(activity)) {
			result.addAll(borders.get(activity));
		}
		return result;
	}

	/**
	 * Clones every border and re-adds it under the same key, so the copy keeps each list's order
	 * and shares no border objects with the original.
	 */
	public Object clone() {
		InstanceBorderDefinition cloned = new InstanceBorderDefinition();
		for (Map.Entry<String, List<InstanceBorder>> entry : borders.entrySet()) {
			for (InstanceBorder border : entry.getValue()) {
				cloned.addInstanceBorderDefinition(entry.getKey(), (InstanceBorder) border.clone());
			}
		}
		return cloned;
	}
}
