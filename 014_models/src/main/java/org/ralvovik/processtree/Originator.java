/*
 * Marker interfaces for the three kinds of originator: resources, roles and groups.
 */
package org.ralvovik.processtree;

/**
 * Who can do manual tasks.
 */
public interface Originator extends ProcessTreeElement {

	public interface Resource extends Originator {
	}

	public interface Role extends Originator {
	}

	public interface Group extends Originator {
	}
}
