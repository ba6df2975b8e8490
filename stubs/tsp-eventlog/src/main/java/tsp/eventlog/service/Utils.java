// Stands in for the tsp.eventlog process-repository library (not served by any registry).
package tsp.eventlog.service;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.in.XesXmlParser;
import org.deckfour.xes.model.XLog;

import tsp.eventlog.model.LogProcess;

public class Utils {

	private Utils() {
	}

	/**
	 * Parses every .xes file of the folder, in file-name order. Each file gives one list of logs,
	 * each named after the file (without .xes); a file holding no log is skipped.
	 */
	public static ArrayList<List<XLog>> getXESLogs(String dir) throws Exception {
		File[] files = new File(dir).listFiles((folder, name) -> name.toLowerCase(Locale.ROOT).endsWith(".xes"));
		if (files == null) {
			throw new FileNotFoundException("No event log folder " + dir);
		}
		Arrays.sort(files);
		ArrayList<List<XLog>> logs = new ArrayList<List<XLog>>();
		for (File file : files) {
			List<XLog> parsed = new XesXmlParser().parse(file);
			if (!parsed.isEmpty()) {
				String name = file.getName().substring(0, file.getName().length() - 4);
				for (XLog log : parsed) {
					XConceptExtension.instance().assignName(log, name);
				}
				logs.add(parsed);
			}
		}
		return logs;
	}

	public static String[] getStrArray(List<LogProcess> processes) {
		String[] names = new String[processes.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = processes.get(i).getName();
		}
		return names;
	}

	public static String format3DecimalPlaces(double value) {
		return String.format(Locale.ROOT, "%.3f", value);
	}
}
