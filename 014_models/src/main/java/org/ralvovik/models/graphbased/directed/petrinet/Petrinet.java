package org.ralvovik.models.graphbased.directed.petrinet;

/**
 * A plain Petri net.
 */
public interface Petrinet extends PetrinetGraph {
}
