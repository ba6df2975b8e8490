/*
 * An ordered chain of node ids, started from one edge's two ends and grown at either end.
 */
package org.ralvovik.plugins.ppm.statistics;

import java.util.LinkedList;

public class Path extends LinkedList<String> {
	public Path(String start, String end) {
		this.addLast(start);
		this.addLast(end);
	}

	private Path() {}

	/**
	 * Both parts keep the split node, e.g. [A,B,C,D].split(C) leaves [A,B,C] and returns [C,D]; it
	 * returns null if the node is absent.
	 */
	public Path split(String split) {
		for (int i = 0; i < this.size(); i++) {
			if (this.get(i).equals(split)) {
				Path p2 = new Path();
				while (!this.peekLast().equals(split)) {
					p2.addFirst(this.pollLast());
				}
				p2.addFirst(split);
				return p2;
			}
		}
		return null;
	}
}
