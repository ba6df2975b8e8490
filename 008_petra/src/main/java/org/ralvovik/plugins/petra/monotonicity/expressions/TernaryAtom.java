/*
 * The three truth values used by the three-valued logic helpers.
 */
package org.ralvovik.plugins.petra.monotonicity.expressions;

public enum TernaryAtom {
	True, False, Unknown;
}
