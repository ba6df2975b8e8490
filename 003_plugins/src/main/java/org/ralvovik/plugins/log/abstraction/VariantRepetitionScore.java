/*
 * Pairs a variant string with its repetition score and orders them by score, highest first.
 */
package org.ralvovik.plugins.log.abstraction;

/**
 * How much a variant repeats event classes. Sorting puts the highest score first.
 */
public class VariantRepetitionScore implements Comparable<VariantRepetitionScore> {

	protected String variantString;
	protected int repetitionScore;

	public VariantRepetitionScore(String variantString, int repetitionScore) {
		this.variantString = variantString;
		this.repetitionScore = repetitionScore;
	}

	public String getVariantString() {
		return variantString;
	}

	public int compareTo(VariantRepetitionScore other) {
		if (repetitionScore != other.repetitionScore) {
			// A higher score compares as smaller, so ascending sorts put it first.
			return repetitionScore > other.repetitionScore ? -1 : 1;
		}
		// Equal scores fall back to string order, so compareTo gives 0 only for the same score and
		// the same variant string.
		return variantString.compareTo(other.variantString);
	}
}
