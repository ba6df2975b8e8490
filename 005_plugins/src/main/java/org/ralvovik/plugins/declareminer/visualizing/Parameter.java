package org.ralvovik.plugins.declareminer.visualizing;

/**
 * A formal parameter of a constraint template. A constraint definition assigns activities
 * (branches) to each parameter of its template; parameters are told apart by identity.
 */
public class Parameter {

	private final int id;
	private final String name;
	private boolean branchable;

	public Parameter(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public void setBranchable(boolean branchable) {
		this.branchable = branchable;
	}
}
