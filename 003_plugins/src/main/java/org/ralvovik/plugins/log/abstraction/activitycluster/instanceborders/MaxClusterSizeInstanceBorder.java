package org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders;

/**
 * Ends an instance that has reached the size in attribute "MaxClusterSize".
 */
public class MaxClusterSizeInstanceBorder extends InstanceBorder {
}
