package org.ralvovik.processtree.configuration.controlflow;

import org.ralvovik.processtree.ProcessTree;

public interface ControlFlowConfigurationInstantiater {

	/**
	 * A new tree, keeping IDs, with the configuration applied.
	 */
	public ProcessTree instantiate(ProcessTree tree, ControlFlowConfiguration configuration);
}
