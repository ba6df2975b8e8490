package org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders;

/**
 * Ends an instance when an event repeats the source event and the resource of one already in it.
 */
public class SourceEventLoopDifferentResource extends InstanceBorder {
}
