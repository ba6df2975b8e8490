package org.ralvovik.plugins.properties.enumerations;

/**
 * The semantics of the join of an OR block.
 */
public enum OROptions {
	Local, NonLocal
}
