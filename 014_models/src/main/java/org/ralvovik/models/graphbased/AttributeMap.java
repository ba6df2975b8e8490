package org.ralvovik.models.graphbased;

import java.util.HashMap;

/**
 * Visual attributes of a graph element, keyed by name. The visualizer reads the keys below and
 * the literal "ProM_Vis_attr_*" keys the graphs write.
 */
public class AttributeMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public static final String LABEL = "ProM_Vis_attr_label";
	public static final String FILLCOLOR = "ProM_Vis_attr_fillcolor";
	public static final String LINEWIDTH = "ProM_Vis_attr_lineWidth";
	public static final String DASHPATTERN = "ProM_Vis_attr_dashPattern";
	public static final String ORIENTATION = "ProM_Vis_attr_orientation";
	public static final String EDGEEND = "ProM_Vis_attr_edgeEnd";
	public static final String EDGECOLOR = "ProM_Vis_attr_edgeColor";

	/**
	 * Arrow drawn at the end of an edge.
	 */
	public enum ArrowType {
		ARROWTYPE_CLASSIC
	}
}
