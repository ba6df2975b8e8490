package org.ralvovik.stream.plugins;

/**
 * The receiver of an online mining algorithm's results, handed to the algorithm when it is built.
 */
public interface OnlineMinerPlugin {
}
