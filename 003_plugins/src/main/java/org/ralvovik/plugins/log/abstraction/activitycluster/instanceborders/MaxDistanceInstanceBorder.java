package org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders;

/**
 * Ends an instance when the next event is further away than attribute "MaxMergeDistance".
 */
public class MaxDistanceInstanceBorder extends InstanceBorder {
}
