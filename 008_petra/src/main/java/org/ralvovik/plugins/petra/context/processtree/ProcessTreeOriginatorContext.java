package org.ralvovik.plugins.petra.context.processtree;

/**
 * The originator context of a process tree.
 */
public interface ProcessTreeOriginatorContext extends ProcessTreeContext {
}
