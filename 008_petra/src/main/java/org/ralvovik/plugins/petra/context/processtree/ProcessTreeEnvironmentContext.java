package org.ralvovik.plugins.petra.context.processtree;

/**
 * The environment context of a process tree.
 */
public interface ProcessTreeEnvironmentContext extends ProcessTreeContext {
}
