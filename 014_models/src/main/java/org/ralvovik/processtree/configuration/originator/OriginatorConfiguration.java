package org.ralvovik.processtree.configuration.originator;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Decisions on the originators of manual tasks: per task ID, the IDs of the originators that are
 * removed from it and of those that stay.
 */
public interface OriginatorConfiguration {

	public Map<UUID, Set<UUID>> getRemovedOriginators();

	public Map<UUID, Set<UUID>> getNonRemovedOriginators();
}
