package org.ralvovik.models.graphbased.directed.transitionsystem;

import java.util.HashSet;

/**
 * Identifiers of the start states of a transition system.
 */
public class StartStateSet extends HashSet<Object> {

	private static final long serialVersionUID = 1L;
}
