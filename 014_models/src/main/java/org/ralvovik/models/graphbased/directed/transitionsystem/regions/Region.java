package org.ralvovik.models.graphbased.directed.transitionsystem.regions;

import java.util.Set;

import org.ralvovik.models.graphbased.directed.transitionsystem.State;

/**
 * A set of states with the transitions entering, exiting, inside and outside it.
 */
public interface Region extends Set<State> {

}
