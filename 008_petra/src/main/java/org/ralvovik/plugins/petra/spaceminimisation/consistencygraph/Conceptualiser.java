package org.ralvovik.plugins.petra.spaceminimisation.consistencygraph;

import java.util.List;
import java.util.Set;

import org.ralvovik.processtree.Node;

/**
 * Describes a node of a process tree by concepts: each list is one path of concepts, such as a
 * task followed by one of its originators.
 */
public interface Conceptualiser {

	public Set<List<Concept<?>>> conceptualise(Node n);
}
