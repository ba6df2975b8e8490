package org.ralvovik.plugins.petra.monotonicity.map;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.ralvovik.processtree.ProcessTreeElement;

/**
 * Maps elements of one tree to elements of another; one element may be mapped to several.
 * Elements are looked up by ID, so a copy of a tree made with ProcessTreeImpl finds the same
 * images.
 */
public class MonoMap {

	private Map<UUID, Set<ProcessTreeElement>> map = new HashMap<UUID, Set<ProcessTreeElement>>();

	public MonoMap() {

	}

	public void putMap(ProcessTreeElement a, ProcessTreeElement b) {
		Set<ProcessTreeElement> images = map.get(a.getID());
		if (images == null) {
			images = new HashSet<ProcessTreeElement>();
			map.put(a.getID(), images);
		}
		images.add(b);
	}

	/**
	 * The images of a, empty when a is not mapped.
	 */
	public Set<ProcessTreeElement> getMap(ProcessTreeElement a) {
		Set<ProcessTreeElement> images = map.get(a.getID());
		return images == null ? new HashSet<ProcessTreeElement>() : images;
	}

	/**
	 * The IDs of the mapped elements.
	 */
	public Set<UUID> getDomain() {
		return map.keySet();
	}
}
