// Stands in for the CPN Tools model-building API org.cpntools.accesscpn (not served by any registry); the model stays in memory, no simulator.
package org.cpntools.accesscpn.model.util;

import org.cpntools.accesscpn.model.Arc;
import org.cpntools.accesscpn.model.HLMarking;
import org.cpntools.accesscpn.model.ModelFactory;
import org.cpntools.accesscpn.model.Node;
import org.cpntools.accesscpn.model.Page;
import org.cpntools.accesscpn.model.PetriNet;
import org.cpntools.accesscpn.model.Place;
import org.cpntools.accesscpn.model.RefPlace;
import org.cpntools.accesscpn.model.Transition;
import org.cpntools.accesscpn.model.cpntypes.CPNType;
import org.cpntools.accesscpn.model.cpntypes.CpntypesFactory;

/** Adds pages, places, transitions, arcs and declarations to a net held in memory. */
public class BuildCPNUtil {

	public ModelFactory mf = new ModelFactory();

	public CpntypesFactory cf = new CpntypesFactory();

	public Page addPage(PetriNet net, String name) {
		Page page = new Page(net, name);
		net.getPages().add(page);
		return page;
	}

	public Place addPlace(Page page, String name, String sort) {
		return addPlace(page, name, sort, "");
	}

	public Place addPlace(Page page, String name, String sort, String initialMarking) {
		Place place = new Place(page, name, sort);
		place.setInitialMarking(marking(initialMarking));
		page.getPlaces().add(place);
		return place;
	}

	/**
	 * A place on the page that joins the fusion group of that name. The group is made on first use
	 * with this sort and marking.
	 */
	public RefPlace addFusionPlace(Page page, String name, String sort, String initialMarking,
			String fusionGroupName) {
		Place group = page.getPetriNet().getFusionGroups().get(fusionGroupName);
		if (group == null) {
			group = new Place(null, fusionGroupName, sort);
			group.setInitialMarking(marking(initialMarking));
			page.getPetriNet().getFusionGroups().put(fusionGroupName, group);
		}
		RefPlace place = new RefPlace(page, name, sort, group);
		place.setInitialMarking(marking(initialMarking));
		page.getPlaces().add(place);
		return place;
	}

	public Transition addTransition(Page page, String name) {
		Transition transition = new Transition(page, name);
		page.getTransitions().add(transition);
		return transition;
	}

	public Arc addArc(Page page, Node source, Node target, String inscription) {
		Arc arc = new Arc(source, target, inscription);
		page.getArcs().add(arc);
		return arc;
	}

	public void declareColorSet(PetriNet net, String name, CPNType type) {
		net.getDeclarations().add("colset " + name + " = " + type + ";");
	}

	public void declareColorSet_list(PetriNet net, String name, String elementType) {
		net.getDeclarations().add("colset " + name + " = list " + elementType + ";");
	}

	public void declareColorSet_product(PetriNet net, String name, String[] types) {
		net.getDeclarations().add("colset " + name + " = product " + String.join(" * ", types) + ";");
	}

	public void declareVariable(PetriNet net, String name, String type) {
		net.getDeclarations().add("var " + name + " : " + type + ";");
	}

	public void declareMLFunction(PetriNet net, String code) {
		net.getDeclarations().add(code);
	}

	private HLMarking marking(String text) {
		HLMarking marking = mf.createHLMarking();
		marking.setText(text);
		return marking;
	}
}
