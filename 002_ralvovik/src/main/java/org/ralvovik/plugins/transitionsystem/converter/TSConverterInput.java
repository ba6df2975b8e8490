/*
 * Extends the miner output with one on/off flag per TSConversions value, read and changed through
 * getUse and setUse.
 */
package org.ralvovik.plugins.transitionsystem.converter;

import java.util.HashMap;

import org.ralvovik.plugins.transitionsystem.converter.util.TSConversions;
import org.ralvovik.plugins.transitionsystem.miner.TSMinerOutput;

/**
 * Settings for processor.
 */
public class TSConverterInput extends TSMinerOutput {

	private final HashMap<TSConversions, Boolean> use = new HashMap<TSConversions, Boolean>(4);
	{
		// Runs after the superclass constructor. Every conversion starts off except KILLSELFLOOPS,
		// and each enum value gets a key, so the unboxing in getUse and setUse never meets null.
		for (TSConversions strategy: TSConversions.values()) {
			use.put(strategy, false);
		}
		use.put(TSConversions.KILLSELFLOOPS, true);
	}
	
	public boolean getUse(TSConversions conversion) {
		return use.get(conversion);
	}
	
	/**
	 * Returns the previous flag, e.g. switching KILLSELFLOOPS off on a fresh object returns true.
	 */
	public boolean setUse(TSConversions conversion, boolean newValue) {
		boolean oldValue = use.get(conversion);
		use.put(conversion, newValue);
		return oldValue;
	}

	/**
	 * Default constructor.
	 */
	public TSConverterInput() {
		super();
	}


}
