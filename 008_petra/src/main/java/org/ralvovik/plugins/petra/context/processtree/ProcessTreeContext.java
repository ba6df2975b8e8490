package org.ralvovik.plugins.petra.context.processtree;

/**
 * The context a process tree is analysed in.
 */
public interface ProcessTreeContext {
}
