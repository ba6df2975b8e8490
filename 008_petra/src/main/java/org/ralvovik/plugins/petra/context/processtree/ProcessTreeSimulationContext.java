package org.ralvovik.plugins.petra.context.processtree;

/**
 * The simulation context of a process tree.
 */
public interface ProcessTreeSimulationContext extends ProcessTreeContext {
}
