/*
 * An edge with an integer capacity, linked through redge to its paired reverse edge so that flow
 * changes on one can be mirrored on the other.
 */
package org.ralvovik.plugins.ppm.statistics;

public class CapacityEdge extends Edge {
	private int capacity;
	private CapacityEdge redge;
	
	public CapacityEdge(String id, String source, String target, int cap) {
		super(id, source, target);
		this.capacity = cap;
	}
	
	public int getCapacity() {
		return this.capacity;
	}
	
	public void setCapacity(int cap) {
		this.capacity = cap;
	}
	
	public CapacityEdge getRedge() {
		return this.redge;
	}
	
	public void setRedge(CapacityEdge redge) {
		this.redge = redge;
	}
	
}
