package org.ralvovik.lpengines.factories;

import org.ralvovik.lpengines.engines.OjAlgoLPEngine;
import org.ralvovik.lpengines.interfaces.LPEngine;
import org.ralvovik.lpengines.interfaces.LPEngine.EngineType;

public class LPEngineFactory {

	/**
	 * Every engine type is served by ojAlgo; the program starts with the given number of empty rows
	 * and columns.
	 */
	public static LPEngine createLPEngine(EngineType type, int rows, int columns) {
		return new OjAlgoLPEngine(rows, columns);
	}
}
