package org.ralvovik.plugins.petra.spaceminimisation.consistencygraph;

/**
 * An answer to a question about a concept or a connection: it holds in all, some or none of the
 * wanted process trees, or it does not matter.
 */
public enum QuestionnaireAnswer {
	All, Some, None, DontCare;
}
