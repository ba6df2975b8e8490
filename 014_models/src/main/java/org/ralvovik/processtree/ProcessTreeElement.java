package org.ralvovik.processtree;

import java.util.UUID;

import org.ralvovik.plugins.properties.processmodel.PropertableElement;

/**
 * An element of a process tree. Elements keep their ID in copies of the tree.
 */
public interface ProcessTreeElement extends PropertableElement {

	public UUID getID();

	public String getName();
}
