package org.ralvovik.processtree;

/**
 * A data variable of a process tree.
 */
public interface Variable extends ProcessTreeElement {
}
