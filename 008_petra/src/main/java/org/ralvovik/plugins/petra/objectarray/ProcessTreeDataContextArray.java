/*
 * Fixes the object array's element type to process tree data contexts.
 */
package org.ralvovik.plugins.petra.objectarray;

import org.ralvovik.plugins.petra.context.processtree.ProcessTreeDataContext;

public interface ProcessTreeDataContextArray extends ProcessTreeContextArray<ProcessTreeDataContext> {

}
