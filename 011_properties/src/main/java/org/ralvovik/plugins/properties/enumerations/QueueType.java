package org.ralvovik.plugins.properties.enumerations;

/**
 * The order in which waiting work items are taken from a queue.
 */
public enum QueueType {
	FiFo, LiFo, Random
}
