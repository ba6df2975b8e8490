package org.ralvovik.plugins.petra.context.processtree;

/**
 * The data context of a process tree.
 */
public interface ProcessTreeDataContext extends ProcessTreeContext {
}
