/*
 * Runs an LPEngine feasibility check on its own thread, which the constructor starts; isFeasible
 * returns the constructor's value until run stores the engine's answer.
 */
package org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn;

import org.ralvovik.lpengines.interfaces.LPEngine;

public class LPSolveThread extends Thread {


	private LPEngine engine;
	private long timeOutSeconds;
	
	private Boolean isFeasible;

	public LPSolveThread(LPEngine engine, long timeOutSeconds, Boolean isFeasible) {
		this.engine = engine;
		this.timeOutSeconds = timeOutSeconds;
		this.isFeasible = isFeasible;
		start();
	}

	public void run() {
		isFeasible = engine.isFeasible();
	}
	public boolean isFeasible() {
		return isFeasible;
	}

}
