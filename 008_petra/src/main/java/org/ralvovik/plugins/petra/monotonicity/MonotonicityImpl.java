package org.ralvovik.plugins.petra.monotonicity;

/**
 * Base of the monotonicity notions; each notion implements every comparison itself.
 */
public abstract class MonotonicityImpl implements Monotonicity {

	public MonotonicityImpl() {

	}
}
