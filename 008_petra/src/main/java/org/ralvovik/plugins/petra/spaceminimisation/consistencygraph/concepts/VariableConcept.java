/*
 * Gives variables their own concept class, so PO can rank them and getLanguageNodes can leave them
 * out.
 */
package org.ralvovik.plugins.petra.spaceminimisation.consistencygraph.concepts;

import org.ralvovik.plugins.petra.spaceminimisation.consistencygraph.Concept;
import org.ralvovik.processtree.Variable;

/**
 * A variable as a concept.
 */
public class VariableConcept extends Concept<Variable> {

	public VariableConcept(Variable variable) {
		super(variable);
	}
}
