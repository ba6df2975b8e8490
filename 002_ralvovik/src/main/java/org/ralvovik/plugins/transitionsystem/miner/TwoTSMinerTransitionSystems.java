/*
 * Pairs two miner transition systems, each with its process id, in public fields that the
 * constructor fills as given.
 */
package org.ralvovik.plugins.transitionsystem.miner;

public class TwoTSMinerTransitionSystems { 
	public TSMinerTransitionSystem TSMinerTransitionSystem1;
	public TSMinerTransitionSystem TSMinerTransitionSystem2;
	public int processId1;
	public int processId2;
	
	/**
	 * Ids and systems are matched by position, so passing the two pairs in the other order
	 * compiles but swaps which one is first.
	 */
	public TwoTSMinerTransitionSystems(int processId1, TSMinerTransitionSystem TSMinerTransitionSystem1, int processId2, TSMinerTransitionSystem TSMinerTransitionSystem2) {
		this.processId1 = processId1;
		this.TSMinerTransitionSystem1 = TSMinerTransitionSystem1;
		this.processId2 = processId2;
		this.TSMinerTransitionSystem2 = TSMinerTransitionSystem2;
	}

}
