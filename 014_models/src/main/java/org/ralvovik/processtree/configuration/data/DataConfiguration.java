package org.ralvovik.processtree.configuration.data;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Decisions on the removable variables nodes read and write: per node ID, the IDs of the
 * variables that are removed from the node and of those that stay.
 */
public interface DataConfiguration {

	public Map<UUID, Set<UUID>> getRemovedRead();

	public Map<UUID, Set<UUID>> getNonRemovedRead();

	public Map<UUID, Set<UUID>> getRemovedWritten();

	public Map<UUID, Set<UUID>> getNonRemovedWritten();
}
