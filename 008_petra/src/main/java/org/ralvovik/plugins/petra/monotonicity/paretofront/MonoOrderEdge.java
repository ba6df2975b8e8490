/*
 * Directed link in the monotonicity order, from the better source node to the target node; each
 * node keeps these links per notion in its outgoing and incoming lists.
 */
package org.ralvovik.plugins.petra.monotonicity.paretofront;

public class MonoOrderEdge {
	
	MonoOrderNode source;
	
	MonoOrderNode target;
	
	public MonoOrderNode getSource() {
		return source;
	}

	public void setSource(MonoOrderNode source) {
		this.source = source;
	}

	public MonoOrderNode getTarget() {
		return target;
	}

	public void setTarget(MonoOrderNode target) {
		this.target = target;
	}

	public MonoOrderEdge(MonoOrderNode source, MonoOrderNode target) {
		this.source = source;
		this.target = target;
	}
	
}
