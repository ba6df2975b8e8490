// Stands in for the XES event-log library: writes an event log to a stream.
package org.deckfour.xes.out;

import java.io.IOException;
import java.io.OutputStream;

import org.deckfour.xes.model.XLog;

public interface XSerializer {

	/** Writes the log; the caller closes the stream. */
	void serialize(XLog log, OutputStream out) throws IOException;
}
