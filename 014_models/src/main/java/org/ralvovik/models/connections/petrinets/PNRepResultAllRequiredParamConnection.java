package org.ralvovik.models.connections.petrinets;

import org.deckfour.xes.model.XLog;
import org.ralvovik.framework.connections.AbstractConnection;
import org.ralvovik.models.graphbased.directed.petrinet.PetrinetGraph;

/**
 * Connects a replay result to the Petri net and the log it was computed on.
 */
public class PNRepResultAllRequiredParamConnection extends AbstractConnection {

	public static final String PN = "Petrinet";
	public static final String LOG = "Log";
	public static final String PNREPRESULT = "Replay result";

	public PNRepResultAllRequiredParamConnection(PetrinetGraph net, XLog log, Object replayResult) {
		super("Replay result of " + net.getLabel());
		put(PN, net);
		put(LOG, log);
		put(PNREPRESULT, replayResult);
	}
}
