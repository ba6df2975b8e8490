package org.ralvovik.plugins.DataConformance.visualization;

/**
 * The kind of a move in a data-aware alignment.
 */
public enum DataAwareStepTypes {
	L,			// move in the log only
	MREAL,		// move in the model only, on a visible transition
	MINVI,		// move on an invisible transition
	LMGOOD,		// synchronous move with correct data
	LMNOGOOD	// synchronous move with incorrect data
}
