/*
 * Sorts every transition of a transition system by where it stands relative to this set of states:
 * entering, exiting, internal or external, judged by whether its source and target are in the set.
 * Add the region's states first, then call initialize, which fills the four sets and records which
 * pairs of them are disjoint. isValidRegion reads only those recorded flags, so before initialize
 * runs every flag is false and the region counts as invalid. initialize never clears the sets, so
 * a second call adds to the earlier results.
 */
package org.ralvovik.models.graphbased.directed.transitionsystem.regions;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.ralvovik.models.graphbased.directed.transitionsystem.State;
import org.ralvovik.models.graphbased.directed.transitionsystem.Transition;
import org.ralvovik.models.graphbased.directed.transitionsystem.TransitionSystem;

public class RegionImpl extends LinkedHashSet<State> implements Region {

	private static final long serialVersionUID = 6861407982355641952L;

	/**
	 * The sets hold transition identifiers, not Transition objects, so transitions sharing an
	 * identifier collapse into one entry and that identifier can land in more than one set.
	 */
	private final Set<Object> entering = new LinkedHashSet<Object>();
	private final Set<Object> exiting = new LinkedHashSet<Object>();
	private final Set<Object> internal = new LinkedHashSet<Object>();
	private final Set<Object> external = new LinkedHashSet<Object>();

	/**
	 * @return the entering
	 */
	public Set<Object> getEntering() {
		return entering;
	}

	/**
	 * @return the exiting
	 */
	public Set<Object> getExiting() {
		return exiting;
	}

	/**
	 * @return the internal
	 */
	public Set<Object> getInternal() {
		return internal;
	}

	/**
	 * @return the external
	 */
	public Set<Object> getExternal() {
		return external;
	}

	/**
	 * True only when entering shares no identifier with exiting, internal or external, and exiting
	 * shares none with internal or external; internal against external is never compared.
	 */
	public boolean isValidRegion() {
		if (isDis_ent_ex() && isDis_ent_int() && isDis_ent_ext()
				&& isDis_ex_int() && isDis_ex_ext()) {
			return true;
		}
		return false;
	}

	public void initialize(TransitionSystem ts) {

		// Example: for the region {s1}, a transition a from s0 to s1 goes to entering, b from s1
		// to s0 goes to exiting, and c from s1 to s1 goes to internal.
		for (Transition t : ts.getEdges()) {
			boolean sc = contains(t.getSource());
			boolean tc = contains(t.getTarget());

			if (!sc && tc) {
				getEntering().add(t.getIdentifier());
			} else if (sc && !tc) {
				getExiting().add(t.getIdentifier());
			} else if (sc && tc) {
				getInternal().add(t.getIdentifier());
			} else {
				getExternal().add(t.getIdentifier());
			}
		}

		// The flags are taken once, here; states or identifiers added afterwards do not update
		// them.
		dis_ent_ex = Collections.disjoint(getEntering(), getExiting());
		dis_ent_int = Collections.disjoint(getEntering(), getInternal());
		dis_ent_ext = Collections.disjoint(getEntering(), getExternal());
		dis_ex_int = Collections.disjoint(getExiting(), getInternal());
		dis_ex_ext = Collections.disjoint(getExiting(), getExternal());
	}

	private boolean dis_ent_ex;
	private boolean dis_ent_int;
	private boolean dis_ent_ext;
	private boolean dis_ex_ext;
	private boolean dis_ex_int;

	public boolean isDis_ent_ex() {
		return dis_ent_ex;
	}

	public boolean isDis_ent_int() {
		return dis_ent_int;
	}

	public boolean isDis_ent_ext() {
		return dis_ent_ext;
	}

	public boolean isDis_ex_int() {
		return dis_ex_int;
	}

	public boolean isDis_ex_ext() {
		return dis_ex_ext;
	}
}
