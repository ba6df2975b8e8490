/*
 * Declares an indexed collection of elements of type K, offering add and remove by element or by
 * position, lookup and size, plus import from a named input stream and export to a file through a
 * plugin context.
 */
package org.ralvovik.plugins.petra.objectarray;

import java.io.File;
import java.io.InputStream;

import org.ralvovik.framework.plugin.PluginContext;

public interface ObjectArray<K> {
	public void init();
	
	public int addElement(K element);
	
	public int removeElement(K element);
	
	public void addElement(int index, K element);
	
	public void removeElement(int index);
	
	public K getElement(int index);
	
	public int getSize();
	
	public void importFromStream(PluginContext context, InputStream input, String filename) throws Exception;
	
	public void exportToFile(PluginContext context, File file) throws Exception;
}
