package org.ralvovik.processtree;

/**
 * A leaf of a process tree that waits for something to happen.
 */
public interface Event extends Node {
}
