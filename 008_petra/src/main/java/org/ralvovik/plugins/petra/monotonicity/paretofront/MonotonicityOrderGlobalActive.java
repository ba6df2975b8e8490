package org.ralvovik.plugins.petra.monotonicity.paretofront;

import org.ralvovik.plugins.petra.monotonicity.Monotonicity;

/**
 * Class to store the ordering for the Pareto front and measure a monotonicity-not
 */
public class MonotonicityOrderGlobalActive extends MonotonicityOrderGlobalImpl {
	
	public MonotonicityOrderGlobalActive() {
		super();
	}
	
	@Override
	public void addMonotonicityNotion(Monotonicity monotonicity) {
		monotonicityNotions.add(monotonicity);
		
		MonotonicityOrderLocal monoOrderLocal = new MonotonicityOrderLocalImpl();
		monoOrderLocal.setMonotonicityClass(monotonicity);
		
		localMonotonicity.add(monoOrderLocal);
	}

}
