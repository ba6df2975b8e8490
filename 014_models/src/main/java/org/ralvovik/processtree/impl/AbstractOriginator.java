/*
 * Shared base for the two originator kinds, resource and role, which differ only by type and are
 * assigned to manual tasks.
 */
package org.ralvovik.processtree.impl;

import java.util.UUID;

import org.ralvovik.processtree.Originator;

public abstract class AbstractOriginator extends AbstractProcessTreeElement implements Originator {

	public AbstractOriginator(UUID id, String name) {
		super(id, name);
	}

	public static class Resource extends AbstractOriginator implements Originator.Resource {
		public Resource(String name) {
			this(UUID.randomUUID(), name);
		}

		/**
		 * ProcessTreeImpl's reflective copy calls this to keep the ID.
		 */
		public Resource(UUID id, String name) {
			super(id, name);
		}
	}

	public static class Role extends AbstractOriginator implements Originator.Role {
		public Role(String name) {
			this(UUID.randomUUID(), name);
		}

		public Role(UUID id, String name) {
			super(id, name);
		}
	}
}
