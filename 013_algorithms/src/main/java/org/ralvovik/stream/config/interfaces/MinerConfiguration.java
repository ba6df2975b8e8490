package org.ralvovik.stream.config.interfaces;

/**
 * Settings handed to an online mining algorithm's setup.
 */
public interface MinerConfiguration {
}
