/*
 * Keeps the distinct node ids of the paths that share one start and one end node. It also counts
 * node creations, so a caller learns when every node of the block exists.
 */
package org.ralvovik.plugins.ppm.statistics;

import java.util.ArrayList;

public class Block extends ArrayList<String> {

	String start;
	String end;
	int numCreated;
	boolean noWhole;

	public Block(String start, String end) {
		this.start = start;
		this.end = end;
		this.numCreated = 0;
		this.noWhole = false;
	}

	public void add(Path path) {
		for (String p : path) {
			if (!contains(p)) {
				add(p);
			}

		}
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public boolean create() {
		numCreated++;
		// True only when the creation count exactly equals the number of distinct nodes.
		return numCreated == this.size();
	}

	public void setNoWhole() {
		noWhole = true;
	}

	public boolean isNoWhole() {
		return noWhole;
	}
}
