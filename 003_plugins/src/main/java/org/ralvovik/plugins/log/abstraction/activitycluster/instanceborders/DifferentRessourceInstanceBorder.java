/*
 * Ends the open instance when the next event's resource differs from that of the instance's last
 * event.
 */
package org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders;

import java.util.List;
import java.util.Objects;

import org.deckfour.xes.extension.std.XOrganizationalExtension;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;

/**
 * Ends an instance when the resource changes.
 */
public class DifferentRessourceInstanceBorder extends InstanceBorder {

	public boolean isBorder(List<XEvent> cluster, XEvent next, XTrace trace, int index) {
		XOrganizationalExtension org = XOrganizationalExtension.instance();
		// Only the last member is compared, and Objects.equals treats two events without a
		// resource as the same resource, so no border arises there.
		return !Objects.equals(org.extractResource(cluster.get(cluster.size() - 1)), org.extractResource(next));
	}
}
