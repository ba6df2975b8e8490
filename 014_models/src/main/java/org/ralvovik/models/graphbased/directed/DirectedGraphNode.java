/*
 * Nodes add nothing to the attribute-carrying element contract.
 */
package org.ralvovik.models.graphbased.directed;

public interface DirectedGraphNode extends DirectedGraphElement {

}
