package org.ralvovik.stream.config.fragments;

/**
 * Stream parameters shared by the online miners. No miner reads any yet.
 */
public class StrProMParamsConfiguration {
}
