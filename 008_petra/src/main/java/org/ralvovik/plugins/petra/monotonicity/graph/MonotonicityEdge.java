/*
 * Directed edge between two monotonicity nodes, drawn with a classic arrow head and a colour that
 * stands for one monotonicity class. Equality adds a colour comparison to the base-class check, so
 * parallel edges of different classes stay distinct in a hash set.
 */
package org.ralvovik.plugins.petra.monotonicity.graph;

import java.awt.Color;

import org.ralvovik.models.graphbased.AbstractGraphEdge;
import org.ralvovik.models.graphbased.AttributeMap;
import org.ralvovik.models.graphbased.directed.AbstractDirectedGraphEdge;

public class MonotonicityEdge extends
		AbstractDirectedGraphEdge<MonotonicityNode, MonotonicityNode> {
	public MonotonicityEdge(MonotonicityNode source, MonotonicityNode target,
			Color colour) {
		super(source, target);
		this.getAttributeMap().put(AttributeMap.EDGEEND,
				AttributeMap.ArrowType.ARROWTYPE_CLASSIC);
		this.getAttributeMap().put(AttributeMap.EDGECOLOR, colour);
	}

	public int compareTo(
			AbstractGraphEdge<MonotonicityNode, MonotonicityNode> edge) {
		return -1;
	}

	public boolean equals(Object o) {
		if (super.equals(o))
			return ((MonotonicityEdge) o).getAttributeMap()
					.get(AttributeMap.EDGECOLOR)
					.equals(getAttributeMap().get(AttributeMap.EDGECOLOR));
		else
			return false;

	}

}
