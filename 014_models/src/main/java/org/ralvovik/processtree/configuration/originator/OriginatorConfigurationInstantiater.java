package org.ralvovik.processtree.configuration.originator;

import org.ralvovik.processtree.ProcessTree;

public interface OriginatorConfigurationInstantiater {

	/**
	 * Whether every decision names a manual task of the tree and one of its originators, no
	 * originator is both removed and kept, and every task keeps an originator.
	 */
	public boolean isValid(ProcessTree tree, OriginatorConfiguration configuration);

	/**
	 * A new tree, keeping IDs, without the removed originators on their tasks.
	 */
	public ProcessTree instantiate(ProcessTree tree, OriginatorConfiguration configuration);
}
