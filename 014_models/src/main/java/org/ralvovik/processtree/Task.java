package org.ralvovik.processtree;

import java.util.Collection;

/**
 * A leaf of a process tree that does work.
 */
public interface Task extends Node {

	/**
	 * A task done by one of its originators.
	 */
	public interface Manual extends Task {

		public Collection<Originator> getOriginators();
	}

	/**
	 * A task done without an originator.
	 */
	public interface Automatic extends Task {
	}
}
