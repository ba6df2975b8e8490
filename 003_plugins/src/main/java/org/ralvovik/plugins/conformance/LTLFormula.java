/*
 * Parses LTL text by recursive descent into a tree of anonymous LTLFormula objects, each
 * evaluating itself at a position of a finite trace of activity names. Precedence runs from ->
 * (lowest, right-associative) through \/ and /\ (left-associative) and _U (right-associative) to
 * the prefix operators and atoms. Temporal operators scan only the positions left in the trace.
 */
package org.ralvovik.plugins.conformance;

import java.util.List;

/**
 * A linear temporal logic formula over the activity names of a finite trace. Syntax: atoms
 * activity == "A" and activity != "A"; ! (not), /\ (and), \/ (or), -> (implies); temporal <>
 * (eventually), [] (always), _O (next) and f _U g (until); parentheses.
 */
public abstract class LTLFormula {

	/**
	 * Whether the formula holds at position i of the trace given by its activity names.
	 */
	public abstract boolean holds(List<String> trace, int i);

	/**
	 * Throws an Exception naming the position and the whole text on any syntax error.
	 */
	public static LTLFormula parse(String text) throws Exception {
		return new Parser(text).parseAll();
	}

	private static class Parser {
		private final String text;
		private int pos;

		Parser(String text) {
			this.text = text;
		}

		/**
		 * Fails on text left over after a complete formula, such as a stray ")".
		 */
		LTLFormula parseAll() throws Exception {
			LTLFormula formula = implication();
			skip();
			if (pos < text.length()) {
				throw error("unexpected text");
			}
			return formula;
		}

		private LTLFormula implication() throws Exception {
			final LTLFormula left = or();
			if (accept("->")) {
				// Recursing here makes a -> b -> c mean a -> (b -> c).
				final LTLFormula right = implication();
				return new LTLFormula() {
					public boolean holds(List<String> trace, int i) {
						return !left.holds(trace, i) || right.holds(trace, i);
					}
				};
			}
			return left;
		}

		private LTLFormula or() throws Exception {
			LTLFormula formula = and();
			// Looping builds a left-leaning chain, so a \/ b \/ c is (a \/ b) \/ c.
			while (accept("\\/")) {
				final LTLFormula left = formula, right = and();
				formula = new LTLFormula() {
					public boolean holds(List<String> trace, int i) {
						return left.holds(trace, i) || right.holds(trace, i);
					}
				};
			}
			return formula;
		}

		private LTLFormula and() throws Exception {
			LTLFormula formula = until();
			while (accept("/\\")) {
				final LTLFormula left = formula, right = until();
				formula = new LTLFormula() {
					public boolean holds(List<String> trace, int i) {
						return left.holds(trace, i) && right.holds(trace, i);
					}
				};
			}
			return formula;
		}

		private LTLFormula until() throws Exception {
			final LTLFormula left = unary();
			if (accept("_U")) {
				// Recursing makes f _U g _U h mean f _U (g _U h).
				final LTLFormula right = until();
				return new LTLFormula() {
					public boolean holds(List<String> trace, int i) {
						// Holds at the first k where right holds, if left held at every earlier k.
						// Example: trace [x, x, y], x _U y at 0: k=0 and k=1 fail right but pass
						// left, k=2 passes right, giving true.
						for (int k = i; k < trace.size(); k++) {
							if (right.holds(trace, k)) {
								return true;
							}
							if (!left.holds(trace, k)) {
								return false;
							}
						}
						return false;
					}
				};
			}
			return left;
		}

		private LTLFormula unary() throws Exception {
			if (accept("!")) {
				final LTLFormula f = unary();
				return new LTLFormula() {
					public boolean holds(List<String> trace, int i) {
						return !f.holds(trace, i);
					}
				};
			}
			if (accept("<>")) {
				final LTLFormula f = unary();
				return new LTLFormula() {
					public boolean holds(List<String> trace, int i) {
						// Looks at positions i to the end, so an empty remainder gives false.
						for (int j = i; j < trace.size(); j++) {
							if (f.holds(trace, j)) {
								return true;
							}
						}
						return false;
					}
				};
			}
			if (accept("[]")) {
				final LTLFormula f = unary();
				return new LTLFormula() {
					public boolean holds(List<String> trace, int i) {
						// An empty remainder makes this vacuously true.
						for (int j = i; j < trace.size(); j++) {
							if (!f.holds(trace, j)) {
								return false;
							}
						}
						return true;
					}
				};
			}
			if (accept("_O")) {
				final LTLFormula f = unary();
				return new LTLFormula() {
					public boolean holds(List<String> trace, int i) {
						// At the last position there is no next event, so next is false whatever f
						// is.
						return i + 1 < trace.size() && f.holds(trace, i + 1);
					}
				};
			}
			if (accept("(")) {
				LTLFormula f = implication();
				if (!accept(")")) {
					throw error("')' expected");
				}
				return f;
			}
			if (accept("activity")) {
				final boolean equal;
				if (accept("==")) {
					equal = true;
				} else if (accept("!=")) {
					equal = false;
				} else {
					throw error("'==' or '!=' expected");
				}
				skip();
				// The name runs from the opening quote to the next quote; end stays -1 if either
				// quote is missing.
				int end = pos < text.length() && text.charAt(pos) == '"' ? text.indexOf('"', pos + 1) : -1;
				if (end < 0) {
					throw error("quoted activity name expected");
				}
				final String name = text.substring(pos + 1, end);
				pos = end + 1;
				return new LTLFormula() {
					public boolean holds(List<String> trace, int i) {
						// Past the end of the trace both == and != are false, so activity != "A"
						// differs from !(activity == "A") there.
						return i < trace.size() && name.equals(trace.get(i)) == equal;
					}
				};
			}
			throw error("formula expected");
		}

		private boolean accept(String token) {
			skip();
			// Matches a literal prefix after whitespace, so the order of the checks in unary
			// decides which token wins.
			if (text.startsWith(token, pos)) {
				pos += token.length();
				return true;
			}
			return false;
		}

		private void skip() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		private Exception error(String message) {
			return new Exception("LTL syntax error at " + pos + ": " + message + " in " + text);
		}
	}
}
