/*
 * Fixes the object array's element type to process tree originator contexts.
 */
package org.ralvovik.plugins.petra.objectarray;

import org.ralvovik.plugins.petra.context.processtree.ProcessTreeOriginatorContext;

public interface ProcessTreeOriginatorContextArray extends ProcessTreeContextArray<ProcessTreeOriginatorContext> {

}
