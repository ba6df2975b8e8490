package org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders;

/**
 * Ends an instance when the resource changes.
 */
public class DifferentRessourceInstanceBorder extends InstanceBorder {
}
