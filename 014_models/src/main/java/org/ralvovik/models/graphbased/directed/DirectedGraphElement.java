package org.ralvovik.models.graphbased.directed;

import org.ralvovik.models.graphbased.AttributeMap;

/**
 * A graph, node or edge carrying visual attributes.
 */
public interface DirectedGraphElement {

	AttributeMap getAttributeMap();
}
