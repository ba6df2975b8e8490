package org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders;

/**
 * Ends an instance when an event comes from a source event that is already in it.
 */
public class SourceEventLoopInstanceBorder extends InstanceBorder {
}
