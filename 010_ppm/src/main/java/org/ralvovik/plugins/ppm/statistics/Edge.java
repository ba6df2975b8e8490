package org.ralvovik.plugins.ppm.statistics;

/**
 * Directed edge between two node ids. Equality is by identity: a forward edge and its reverse may
 * share an id and must stay apart.
 */
public class Edge {
	private String id;
	private String source;
	private String target;

	public Edge(String id, String source, String target) {
		this.id = id;
		this.source = source;
		this.target = target;
	}

	public String getId() {
		return this.id;
	}

	public String getSource() {
		return this.source;
	}

	public String getTarget() {
		return this.target;
	}
}
