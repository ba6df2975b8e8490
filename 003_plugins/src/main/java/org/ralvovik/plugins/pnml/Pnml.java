package org.ralvovik.plugins.pnml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralvovik.models.connections.GraphLayoutConnection;
import org.ralvovik.models.graphbased.directed.petrinet.PetrinetGraph;
import org.ralvovik.models.graphbased.directed.petrinet.PetrinetNode;
import org.ralvovik.models.graphbased.directed.petrinet.elements.Place;
import org.ralvovik.models.graphbased.directed.petrinet.elements.Transition;
import org.ralvovik.models.semantics.petrinet.Marking;

/**
 * The contents of a PNML file: the places with their initial tokens, the transitions (some of
 * them invisible) and the arcs of one net, by their PNML ids.
 */
public class Pnml {

	protected String label;
	protected Map<String, String> places = new LinkedHashMap<String, String>();
	protected Map<String, Integer> initialTokens = new HashMap<String, Integer>();
	protected Map<String, String> transitions = new LinkedHashMap<String, String>();
	protected Set<String> invisibleTransitions = new HashSet<String>();
	protected List<String[]> arcs = new ArrayList<String[]>();

	public Pnml(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void addPlace(String id, String name, int tokens) {
		places.put(id, name);
		if (tokens > 0) {
			initialTokens.put(id, tokens);
		}
	}

	public void addTransition(String id, String name, boolean invisible) {
		transitions.put(id, name);
		if (invisible) {
			invisibleTransitions.add(id);
		}
	}

	public void addArc(String sourceId, String targetId) {
		arcs.add(new String[] { sourceId, targetId });
	}

	/**
	 * Adds the places, transitions and arcs to the net and the initial tokens to the marking. The
	 * layout is left empty. Arcs whose ends are not both known are left out.
	 */
	public void convertToNet(PetrinetGraph net, Marking marking, GraphLayoutConnection layout) {
		Map<String, PetrinetNode> nodes = new HashMap<String, PetrinetNode>();
		for (Map.Entry<String, String> place : places.entrySet()) {
			Place netPlace = net.addPlace(place.getValue());
			nodes.put(place.getKey(), netPlace);
			if (initialTokens.containsKey(place.getKey())) {
				marking.add(netPlace, initialTokens.get(place.getKey()));
			}
		}
		for (Map.Entry<String, String> transition : transitions.entrySet()) {
			Transition netTransition = net.addTransition(transition.getValue());
			netTransition.setInvisible(invisibleTransitions.contains(transition.getKey()));
			nodes.put(transition.getKey(), netTransition);
		}
		for (String[] arc : arcs) {
			if (nodes.containsKey(arc[0]) && nodes.containsKey(arc[1])) {
				net.addArc(nodes.get(arc[0]), nodes.get(arc[1]));
			} else {
				System.out.println("PNML arc " + arc[0] + " -> " + arc[1] + " has an unknown end; left out");
			}
		}
	}
}
