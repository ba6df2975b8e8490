package org.ralvovik.plugins.stationarydistribution;

/**
 * The eigenvectors of a probabilistic transition system's transition matrix, with the states their
 * entries belong to: entry i of each eigenvector is the value of state i.
 */
public class StationaryDistribution {

	private final String[] states;
	private final Eigenvector[] eigenvectors;

	public StationaryDistribution(String[] states, Eigenvector[] eigenvectors) {
		this.states = states;
		this.eigenvectors = eigenvectors;
	}

	public String[] getStates() {
		return states;
	}

	public Eigenvector[] getEigenvectors() {
		return eigenvectors;
	}
}
