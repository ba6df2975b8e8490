package org.ralvovik.processtree.arrays;

import org.ralvovik.processtree.ProcessTree;

/**
 * An indexed collection of process trees.
 */
public interface ProcessTreeArray {

	public int addElement(ProcessTree element);

	public ProcessTree getElement(int index);

	public int getSize();
}
