/*
 * Fixes the object array's element type to process tree environment contexts.
 */
package org.ralvovik.plugins.petra.objectarray;

import org.ralvovik.plugins.petra.context.processtree.ProcessTreeEnvironmentContext;

public interface ProcessTreeEnvironmentContextArray extends ProcessTreeContextArray<ProcessTreeEnvironmentContext> {

}
