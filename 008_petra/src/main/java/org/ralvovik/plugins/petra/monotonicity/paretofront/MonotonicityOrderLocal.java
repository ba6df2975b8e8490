package org.ralvovik.plugins.petra.monotonicity.paretofront;

import java.util.UUID;

import org.ralvovik.plugins.petra.monotonicity.Monotonicity;

public interface MonotonicityOrderLocal {
	
	public void setMonotonicityClass(Monotonicity monotonicity);
	public Monotonicity getMonotonicityClass();
	
	/**
	 * Nodes can be shared across orders; each order adds edges only under its own notion.
	 */
	public void addMonoOrderNode(MonoOrderNode monoNode) throws Exception;
	
	public boolean hasNext();
	
	/**
	 * Returns the next node in order and drops it from the order.
	 */
	public MonoOrderNode getNext();
	
	/** Add that the node associated with id is a cut-off */
	public void addCutOffPoint(UUID id);
	
	/** Print the ordering to a file */
	public void printOrdering();
}
