package org.ralvovik.hybridilpminer.parameters;

/**
 * The configuration of the hybrid ILP miner.
 */
public class HybridILPMinerParametersImpl {
}
