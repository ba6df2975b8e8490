// Stands in for the XES event-log library: writes a log as gzipped XES XML; the caller closes the stream.
package org.deckfour.xes.out;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.deckfour.xes.model.XLog;

public class XesXmlGZIPSerializer extends XesXmlSerializer {

	public void serialize(XLog log, OutputStream out) throws IOException {
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		super.serialize(log, gzip);
		gzip.finish();
	}
}
