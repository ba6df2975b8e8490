package org.ralvovik.models.graphbased.directed.transitionsystem.regions;

import java.util.Set;

import org.ralvovik.models.graphbased.directed.transitionsystem.State;
import org.ralvovik.models.graphbased.directed.transitionsystem.TransitionSystem;

/**
 * A set of states with the transitions entering, exiting, inside and outside it.
 */
public interface Region extends Set<State> {

	void initialize(TransitionSystem ts);

	boolean isValidRegion();

	Set<Object> getEntering();

	Set<Object> getExiting();

	Set<Object> getInternal();

	Set<Object> getExternal();
}
