/*
 * Gives the two task kinds their common node base. Only manual tasks carry originators, which the
 * originator configuration classes read and trim.
 */
package org.ralvovik.processtree.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.Task;

/**
 * A task. Manual tasks are AbstractTask.Manual, also in copies of a tree.
 */
public abstract class AbstractTask extends AbstractNode implements Task {

	public AbstractTask(UUID id, String name) {
		super(id, name);
	}

	public static class Manual extends AbstractTask implements Task.Manual {

		/**
		 * This is a list, so the same originator may be held twice and the order of adding is
		 * kept.
		 */
		private final Collection<Originator> originators = new ArrayList<Originator>();

		public Manual(String name) {
			this(UUID.randomUUID(), name);
		}

		public Manual(UUID id, String name) {
			super(id, name);
		}

		public Collection<Originator> getOriginators() {
			return originators;
		}
	}

	/**
	 * The control-flow instantiater builds one of these, named tau, for each hidden edge.
	 */
	public static class Automatic extends AbstractTask implements Task.Automatic {

		public Automatic(String name) {
			this(UUID.randomUUID(), name);
		}

		public Automatic(UUID id, String name) {
			super(id, name);
		}
	}
}
