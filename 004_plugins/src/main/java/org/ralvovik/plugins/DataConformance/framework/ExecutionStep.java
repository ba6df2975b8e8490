package org.ralvovik.plugins.DataConformance.framework;

import java.util.HashMap;

/**
 * One step of a trace in a data-aware alignment: the activity and the values of the attributes
 * written or observed at this step, by attribute name. A step without activity stands for the
 * empty side of a move.
 * <p>
 * Steps are told apart by identity, not by content: two steps with equal values stay distinct
 * keys.
 */
public class ExecutionStep extends HashMap<String, Object> {

	private static final long serialVersionUID = 4236807731284516871L;

	private String activity;

	public ExecutionStep() {
		this(null);
	}

	public ExecutionStep(String activity) {
		this.activity = activity;
	}

	public String getActivity() {
		return activity;
	}

	@Override
	public boolean equals(Object o) {
		return this == o;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}
}
