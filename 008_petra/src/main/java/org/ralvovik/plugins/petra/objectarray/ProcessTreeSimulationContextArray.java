/*
 * Fixes the object array's element type to process tree simulation contexts.
 */
package org.ralvovik.plugins.petra.objectarray;

import org.ralvovik.plugins.petra.context.processtree.ProcessTreeSimulationContext;

public interface ProcessTreeSimulationContextArray extends ProcessTreeContextArray<ProcessTreeSimulationContext> {

}
