/*
 * Keeps process trees in a list, indexed by the order in which they were added.
 */
package org.ralvovik.processtree.arrays.impl;

import java.util.ArrayList;
import java.util.List;

import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.arrays.ProcessTreeArray;

public class ProcessTreeArrayImpl implements ProcessTreeArray {

	private final List<ProcessTree> trees = new ArrayList<ProcessTree>();

	/**
	 * Adds the tree at the end and returns its index.
	 */
	public int addElement(ProcessTree element) {
		trees.add(element);
		// The index is the position just filled, so the first tree gets 0, and getElement(0)
		// returns that tree.
		return trees.size() - 1;
	}

	public ProcessTree getElement(int index) {
		return trees.get(index);
	}

	public int getSize() {
		return trees.size();
	}
}
