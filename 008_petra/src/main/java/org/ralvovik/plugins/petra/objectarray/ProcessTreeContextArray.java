/*
 * Restricts the object array to elements that are process tree contexts.
 */
package org.ralvovik.plugins.petra.objectarray;

import org.ralvovik.plugins.petra.context.processtree.ProcessTreeContext;

public interface ProcessTreeContextArray<K extends ProcessTreeContext> extends ObjectArray<K> {

}
