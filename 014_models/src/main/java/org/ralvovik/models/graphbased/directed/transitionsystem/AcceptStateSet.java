package org.ralvovik.models.graphbased.directed.transitionsystem;

import java.util.HashSet;

/**
 * Identifiers of the accepting states of a transition system.
 */
public class AcceptStateSet extends HashSet<Object> {

	private static final long serialVersionUID = 1L;
}
