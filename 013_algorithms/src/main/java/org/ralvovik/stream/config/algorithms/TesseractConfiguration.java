package org.ralvovik.stream.config.algorithms;

import org.ralvovik.stream.config.interfaces.MinerConfiguration;

/**
 * Configuration of the Tesseract miner. Tesseract keeps its parameters in its own fields, so this
 * holds none.
 */
public class TesseractConfiguration implements MinerConfiguration {
}
