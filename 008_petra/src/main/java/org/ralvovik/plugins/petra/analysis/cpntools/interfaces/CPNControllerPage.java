package org.ralvovik.plugins.petra.analysis.cpntools.interfaces;

import java.util.ArrayList;
import java.util.List;

import org.cpntools.accesscpn.model.PlaceNode;
import org.ralvovik.framework.util.Pair;

/**
 * The places of one process tree element on a CPN page: the four states of a node, the place of a
 * variable or expression, the originators, and for a block the schedule-in and schedule-out place
 * of each child, in child order. Unused places stay null.
 */
public class CPNControllerPage {

	public PlaceNode initialise;
	public PlaceNode initialised;
	public PlaceNode finalise;
	public PlaceNode finalised;
	public PlaceNode variable;
	public PlaceNode expression;
	public PlaceNode originators;

	public List<Pair<PlaceNode, PlaceNode>> beginEndChildren = new ArrayList<Pair<PlaceNode, PlaceNode>>();
}
