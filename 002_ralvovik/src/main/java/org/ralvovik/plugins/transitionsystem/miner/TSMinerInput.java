package org.ralvovik.plugins.transitionsystem.miner;

import org.deckfour.xes.model.XLog;
import org.ralvovik.plugins.transitionsystem.converter.TSConverterInput;

/**
 * Settings for the transition system miner: the log to mine and the conversion settings applied
 * afterwards.
 */
public class TSMinerInput {

	private final XLog log;
	private final TSConverterInput converterSettings = new TSConverterInput();

	public TSMinerInput(XLog log) {
		this.log = log;
	}

	public XLog getLog() {
		return log;
	}

	public TSConverterInput getConverterSettings() {
		return converterSettings;
	}
}
