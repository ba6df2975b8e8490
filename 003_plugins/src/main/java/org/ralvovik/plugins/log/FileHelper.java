/*
 * Saves an event log as a gzipped XES file named after the log.
 */
package org.ralvovik.plugins.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.out.XesXmlGZIPSerializer;

public class FileHelper {

	/**
	 * Writes the log to directory/&lt;log name&gt;.xes.gz.
	 */
	public static void saveEventLog(XLog log, String directory) throws IOException {
		// The file name comes from the log's concept:name.
		File file = new File(directory, XConceptExtension.instance().extractName(log) + ".xes.gz");
		System.out.println("Writing log to " + file.getAbsolutePath());
		// The stream is closed even when serialization throws.
		try (OutputStream out = new FileOutputStream(file)) {
			new XesXmlGZIPSerializer().serialize(log, out);
		}
	}
}
