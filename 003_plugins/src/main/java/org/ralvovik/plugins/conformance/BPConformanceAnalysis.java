package org.ralvovik.plugins.conformance;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.jbpt.alignment.LabelEntity;
import org.jbpt.bp.CBPForTraceLabelAbstractor;
import org.jbpt.bp.CBPRestrictedLabelAbstractor;
import org.jbpt.bp.CausalBehaviouralProfile;
import org.jbpt.bp.construct.CBPCreatorNet;
import org.jbpt.bp.construct.CBPCreatorTrace;
import org.jbpt.petri.NetSystem;
import org.jbpt.petri.Node;
import org.jbpt.petri.conform.ConformanceAnalysis;
import org.jbpt.petri.log.Trace;
import org.ralvovik.models.graphbased.directed.petrinet.Petrinet;
import org.ralvovik.models.graphbased.directed.petrinet.PetrinetNode;
import org.ralvovik.models.graphbased.directed.petrinet.elements.Arc;
import org.ralvovik.models.graphbased.directed.petrinet.elements.Place;
import org.ralvovik.models.graphbased.directed.petrinet.elements.Transition;
import org.ralvovik.models.semantics.petrinet.Marking;

/**
 * Behavioural-profile conformance of a log to a Petri net: the relations between the activities
 * of each trace are compared with those the net allows between its transition labels.
 */
public class BPConformanceAnalysis {

	private static final BPConformanceAnalysis INSTANCE = new BPConformanceAnalysis();

	// the label profile of each net analysed since the last clean()
	private final Map<Petrinet, CausalBehaviouralProfile<NetSystem, LabelEntity>> netProfiles = new IdentityHashMap<Petrinet, CausalBehaviouralProfile<NetSystem, LabelEntity>>();

	// the initial marking each cached profile was derived from
	private final Map<Petrinet, Marking> netMarkings = new IdentityHashMap<Petrinet, Marking>();

	public static BPConformanceAnalysis instance() {
		return INSTANCE;
	}

	/**
	 * One analysis task per trace, with the trace's concept:name as its id. The net must be a
	 * free-choice workflow net whose visible transitions have unique labels (jbpt's conditions),
	 * else an IllegalArgumentException is thrown.
	 * 
	 * @param marking
	 *            the initial marking; null puts one token on each place without incoming arcs
	 */
	public ConformanceAnalysis doConformanceAnalysis(XLog log, Petrinet net, Marking marking) throws Exception {
		CausalBehaviouralProfile<NetSystem, LabelEntity> netProfile = netProfiles.get(net);
		Marking cachedMarking = netMarkings.get(net);
		if (netProfile == null || (marking == null ? cachedMarking != null : !marking.equals(cachedMarking))) {
			netProfile = CBPRestrictedLabelAbstractor.abstractCBPToLabels(
					CBPCreatorNet.getInstance().deriveCausalBehaviouralProfile(toNetSystem(net, marking)));
			netProfiles.put(net, netProfile);
			netMarkings.put(net, marking);
		}
		ConformanceAnalysis analysis = new ConformanceAnalysis(netProfile);
		for (XTrace xTrace : log) {
			String[] labels = new String[xTrace.size()];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = XConceptExtension.instance().extractName(xTrace.get(i));
			}
			Trace trace = new Trace(labels);
			trace.setId(XConceptExtension.instance().extractName(xTrace));
			analysis.addTrace(CBPForTraceLabelAbstractor.abstractCBPForTraceToLabels(
					CBPCreatorTrace.getInstance().deriveCausalBehaviouralProfile(trace)));
		}
		analysis.computeBPConformance();
		analysis.computeCooccurrenceConformance();
		analysis.computeOverallConformance();
		return analysis;
	}

	// Places and invisible transitions get the empty label, which the label profile leaves out.
	private static NetSystem toNetSystem(Petrinet net, Marking marking) {
		NetSystem system = new NetSystem();
		Map<PetrinetNode, Node> nodes = new HashMap<PetrinetNode, Node>();
		for (Place place : net.getPlaces()) {
			org.jbpt.petri.Place systemPlace = new org.jbpt.petri.Place("");
			system.addPlace(systemPlace);
			nodes.put(place, systemPlace);
		}
		for (Transition transition : net.getTransitions()) {
			org.jbpt.petri.Transition systemTransition = new org.jbpt.petri.Transition(
					transition.isInvisible() ? "" : transition.getLabel());
			system.addTransition(systemTransition);
			nodes.put(transition, systemTransition);
		}
		for (Arc arc : net.getEdges()) {
			system.addFlow(nodes.get(arc.getSource()), nodes.get(arc.getTarget()));
		}
		if (marking == null) {
			system.loadNaturalMarking();
		} else {
			for (Place place : marking.baseSet()) {
				system.putTokens((org.jbpt.petri.Place) nodes.get(place), marking.getOccurrences(place));
			}
		}
		return system;
	}

	/**
	 * Forgets the profiles of the nets analysed so far.
	 */
	public void clean() {
		netProfiles.clear();
		netMarkings.clear();
	}
}
