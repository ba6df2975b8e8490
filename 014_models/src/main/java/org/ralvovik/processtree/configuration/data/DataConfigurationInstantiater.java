package org.ralvovik.processtree.configuration.data;

import org.ralvovik.processtree.ProcessTree;

public interface DataConfigurationInstantiater {

	/**
	 * A new tree, keeping IDs, where removed variables are no longer read or written by their
	 * nodes, and decided variables are no longer removable.
	 */
	public ProcessTree instantiate(ProcessTree tree, DataConfiguration configuration);
}
