package org.ralvovik.plugins.transitionsystem.miner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.models.connections.transitionsystem.TransitionSystemConnection;
import org.ralvovik.models.graphbased.directed.DirectedGraphElementWeights;
import org.ralvovik.models.graphbased.directed.transitionsystem.State;
import org.ralvovik.models.graphbased.directed.transitionsystem.Transition;
import org.ralvovik.models.graphbased.directed.transitionsystem.TransitionSystem;
import org.ralvovik.plugins.transitionsystem.converter.TSConverter;
import org.ralvovik.plugins.transitionsystem.converter.TSConverterInput;
import org.ralvovik.plugins.transitionsystem.converter.util.TSConversions;
import org.ralvovik.plugins.transitionsystem.miner.util.TSMinerLog;

/**
 * Process Miner.
 */
public class TSMiner {
	public String logModel = "";
	/**
	 * Counts how often each source-target state pair was traversed in the last call to mine, keyed
	 * as "source-target" from the states' string forms.
	 */
	public HashMap<String, Integer> wts;

	/**
	 * Internal data structures used when mining the process.
	 */
	public TSMinerTransitionSystem ts;

	public int processId = 0;
	
	/**
	 * Current context. Can be {@code null}.
	 */
	private final PluginContext context;

	
	public TSMiner(PluginContext context) {
		this.context = context;
	}

	public TSMiner(PluginContext context, int processId) {
		this.context = context;
		this.processId = processId;
	}

	/**
	 * Mining of a transition system. The algorithm is divided into
	 * different stages. First, the log is turned into a transition system, in which each state
	 * is only remembered once. This requires context information on states, which is delivered
	 * via a payload handler. Second, the states and transitions are reduced according to given rules.
	 * 
	 * @param toergoed
	 *            Settings for the transition system miner.
	 * @return The resulting process.
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 * @throws SQLException 
	 */
	public TSMinerOutput mine(TSMinerInput toergoed, HashMap<String, Integer> activities) throws FileNotFoundException, IOException, SQLException {
		// Reset on each call, so counts from an earlier log do not carry over.
		this.wts = new HashMap<String, Integer>();
		// set payload handler type
		TSMinerPayloadHandler payloadHandler = new TSMinerPayloadHandler(toergoed);

		// retrieve converter settings pointer
		TSConverterInput converterSettings = toergoed.getConverterSettings();

		// set transition system type
		setTransitionSystem(new TSMinerTransitionSystem("", payloadHandler));
		converterSettings.setTransitionSystem(getTransitionSystem());

		// initiate weights
		DirectedGraphElementWeights weights = converterSettings.getWeights();

		// count, to produce progress indication
		int traceCounter = 0;
		int percCounter = 0;

		// mine
		XLog log = toergoed.getLog();
		int nofTraces = TSMinerLog.getTraces(log).size();
		if (context != null) {
			context.getProgress().setMinimum(0);
		}
		if(context != null) {
			// One step beyond the trace count is reserved for the conversion, and it is set only
			// after convert returns.
			context.getProgress().setMaximum(nofTraces + 1);
			
			context.getProgress().setCaption("Constructing initial log based system");
			context.getProgress().setIndeterminate(false);
		}

		/*
		 * Construct the transition system.
		 */
		for (XTrace trace : TSMinerLog.getTraces(log)) {
			// At i = 0 only the target state is added, so no source state and no transition is
			// recorded for the first event.
			for (int i = 0; i < trace.size(); i++) {
				// get information
				TSMinerPayload fromPayload = (TSMinerPayload) payloadHandler.getSourceStateIdentifier(trace, i);
				TSMinerPayload toPayload = (TSMinerPayload) payloadHandler.getTargetStateIdentifier(trace, i);
				XEvent event = payloadHandler.getSequenceElement(trace, i);
				Object transitionIdentifier = payloadHandler.getTransitionIdentifier(event);
				// add the states and transitions
				if (i != 0 && getTransitionSystem().addState(fromPayload)){
					getTransitionSystem().getNode(fromPayload).getAttributeMap().put("ProM_Vis_attr_label", transitionIdentifier.toString());
				}
				if (getTransitionSystem().addState(toPayload)){
					getTransitionSystem().getNode(toPayload).getAttributeMap().put("ProM_Vis_attr_label", transitionIdentifier.toString());
				}
				if(i != 0){
					getTransitionSystem().addTransition(fromPayload, toPayload, transitionIdentifier);
					weights.add(fromPayload, toPayload, transitionIdentifier, 1);

					// count how often each source-target pair is traversed
					String str = (getTransitionSystem().getNode(fromPayload) + "-"+getTransitionSystem().getNode(toPayload));
					// Counted per state pair, so transitions with different identifiers between
					// the same two states share one count.
					if(this.wts.containsKey(str))
						this.wts.put(str, this.wts.get(str)+1);
					else
						this.wts.put(str, 1);
				}
				if(i != 0){
					trace.size();
				}
			}
			traceCounter++;

			// update progress
			if(context != null) {
				// The value is pushed at most about once per percent, since percCounter grows by
				// one per trace. Example: with 199 traces the maximum is 200; trace 2 gives 1 > 0
				// and updates, while trace 3 gives 1 and does not.
				if (100 * traceCounter / (nofTraces + 1) > percCounter) {
					context.getProgress().setValue(traceCounter);
					percCounter++;
				}
			}
		}

		if (context != null) {
			context.log("Weights after mining: " + converterSettings.getWeights().toString());
		}

		// update progress bar caption
		if(context != null) {
			context.getProgress().setCaption("Converting log based system");
		}

		TSConverter converter = new TSConverter(context);
		TSMinerOutput output = converter.convert(converterSettings, false);
		if(context != null) {
			context.getProgress().setValue(nofTraces+1);
		}

		 // Edge labels are replaced by the traversal count plus three spaces. The lookup uses the
		 // same "source-target" key built during mining.
		 for (Transition t: output.getTransitionSystem().edges){
			 String str = t.getSource()+"-"+t.getTarget();
			 t.setLabel(this.wts.get(str)+"   ");
		 }

		if (context != null) {
			context.log("Weights after converting: " + output.getWeights().toString());
		}

		boolean useSettings = true;
		if (getTransitionSystem() != output.getTransitionSystem()){
			converterSettings.getUse(TSConversions.EXTEND);
			converterSettings.getUse(TSConversions.MERGEBYINPUT);
			converterSettings.getUse(TSConversions.MERGEBYOUTPUT);
		}

		// useSettings is always true here, so the settings are stored whenever a context exists.
		if(context!=null && useSettings){
			// store miner settings
			context.getProvidedObjectManager().createProvidedObject(
					"TS Miner settings", toergoed, TSMinerInput.class,
					context);
		}
		if (context != null) {
 		   context.addConnection(new TransitionSystemConnection(output.getTransitionSystem(),
 		   output.getWeights(),
 		   output.getStarts(),
 		   output.getAccepts(),
 		   useSettings ? toergoed : null));
		}
		
		// The activity map passed in is attached to the returned transition system.
		output.getTransitionSystem().setActivities(activities);
		
		return output;
	}
	
	/**
	 * Returns a filtered clone of the input log, leaving the input unchanged. A trace is kept only
	 * if it visits at least treshold of the selected states and transitions. Example: with 5
	 * selected elements and treshold 3, a trace covering 3 is kept and one covering 2 is dropped;
	 * treshold 0 keeps every trace.
	 */
	public XLog filter(TSMinerInput toergoed,
			TransitionSystem transitionSystem, 
			Collection<State> selectedStates, 
			Collection<Transition> selectedTransitions, int treshold) {
		// set payload handler type
		TSMinerPayloadHandler payloadHandler = new TSMinerPayloadHandler(toergoed);

		// prepare to clone any log with full atttributes
		XLog log = (XLog) toergoed.getLog().clone();

		// collect traces to remove here, since we cloned!
		Collection<XTrace> tracesToRemove = new ArrayList<XTrace>();

		// go through all traces to see if they're in the transition system to visualize
		for (XTrace trace : TSMinerLog.getTraces(log)) {
			// clone states and transitions to keep track of removal of them
			// if they cover the entire trace.
			Collection<State> states = new HashSet<State>(selectedStates);
			// Fresh copies are made per trace, so what one trace removes does not affect the next.
			Collection<Transition> transitions = new HashSet<Transition>(selectedTransitions);
			for (int i = 0; i < trace.size(); i++) {
				// get information
				TSMinerPayload fromPayload = (TSMinerPayload) payloadHandler.getSourceStateIdentifier(trace, i);
				State fromState = transitionSystem.getNode(fromPayload);
				TSMinerPayload toPayload = (TSMinerPayload) payloadHandler.getTargetStateIdentifier(trace, i);
				State toState = transitionSystem.getNode(toPayload);
				// remove states and transition from what-is-shared collections
				states.remove(fromState);
				states.remove(toState);
				XEvent event = payloadHandler.getSequenceElement(trace, i);
				Object transitionIdentifier = payloadHandler.getTransitionIdentifier(event);
				Transition transition = transitionSystem.findTransition(fromPayload, toPayload, transitionIdentifier);
				transitions.remove(transition);
			}
			// check if both all states and transitions are captured by the log fraction,
			// allowing some numerical mistakes
			if (states.size()+transitions.size() + treshold > selectedStates.size() + selectedTransitions.size()) {
				// traces does not completely cover the set of states and transitions
				tracesToRemove.add(trace);
			}
		}
		// remove collected traces
		log.removeAll(tracesToRemove);
		// return filtered log
		return log;
	}
	
	public TSMinerTransitionSystem getTransitionSystem() {
		return ts;
	}

	public void setTransitionSystem(TSMinerTransitionSystem ts) {
		this.ts = ts;
	}

	

}
