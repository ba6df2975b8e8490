// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.util;

import java.util.Objects;

/** Two values; equal to another pair holding equal values. */
public class Pair<F, S> {

	private final F first;
	private final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public F getFirst() {
		return first;
	}

	public S getSecond() {
		return second;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Pair)) {
			return false;
		}
		Pair<?, ?> other = (Pair<?, ?>) o;
		return Objects.equals(first, other.first) && Objects.equals(second, other.second);
	}

	public int hashCode() {
		return Objects.hash(first, second);
	}

	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
