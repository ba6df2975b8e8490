// Stands in for the XES event-log library: reads event logs from a file or stream.
package org.deckfour.xes.in;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.deckfour.xes.model.XLog;

public interface XParser {

	List<XLog> parse(File file) throws Exception;

	List<XLog> parse(InputStream input) throws Exception;
}
