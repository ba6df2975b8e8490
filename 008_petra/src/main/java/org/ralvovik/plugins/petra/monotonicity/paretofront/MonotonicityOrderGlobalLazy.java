package org.ralvovik.plugins.petra.monotonicity.paretofront;

import org.ralvovik.plugins.petra.monotonicity.Monotonicity;

/**
 * Class to store the ordering for the Pareto front and measure a monotonicity-not
 */
public class MonotonicityOrderGlobalLazy extends MonotonicityOrderGlobalImpl {
	
	public MonotonicityOrderGlobalLazy() {
		super();
	}
	
	@Override
	public void addMonotonicityNotion(Monotonicity monotonicity) {
		monotonicityNotions.add(monotonicity);
		
		MonotonicityOrderLocal monoOrderLocal = new MonotonicityOrderLocalLazyImpl();
		monoOrderLocal.setMonotonicityClass(monotonicity);
		
		localMonotonicity.add(monoOrderLocal);
	}

}
