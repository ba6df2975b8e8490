/*
 * Gives originators their own concept class, so PO can rank them and getLanguageNodes can leave
 * them out.
 */
package org.ralvovik.plugins.petra.spaceminimisation.consistencygraph.concepts;

import org.ralvovik.plugins.petra.spaceminimisation.consistencygraph.Concept;
import org.ralvovik.processtree.Originator;

/**
 * An originator as a concept.
 */
public class OriginatorConcept extends Concept<Originator> {

	public OriginatorConcept(Originator originator) {
		super(originator);
	}
}
