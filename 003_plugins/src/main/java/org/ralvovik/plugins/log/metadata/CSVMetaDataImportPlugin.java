/*
 * Reads a CSV file into a MetaData table: the header row gives the attribute names, and each later
 * row gives one case ID followed by its values. The framework's import entry point labels the
 * result and delegates to the static parser, which other code can also call directly. The
 * separator is chosen once from the header, with a semicolon winning over a comma, and that
 * separator is used for every data row.
 */
package org.ralvovik.plugins.log.metadata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UIImportPlugin;
import org.ralvovik.framework.abstractplugins.AbstractImportPlugin;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;

@Plugin(name = "MetaData CSV", parameterLabels = { "Filename" }, returnLabels = { "Meta data" }, returnTypes = { MetaData.class })
@UIImportPlugin(description = "Meta Data CSV", extensions = { "csv" })
public class CSVMetaDataImportPlugin extends AbstractImportPlugin {
	@Override
	protected FileFilter getFileFilter() {
		return new FileNameExtensionFilter("Meta Data CSV files", "CSV");
	}

	@Override
	// Lade den Inhalt einer CSV-Datei mit Meta Daten
	protected MetaData importFromStream(final PluginContext context, final InputStream input, final String filename, final long fileSizeInBytes) throws Exception {
		context.getFutureResult(0).setLabel("Meta data - " + filename);
		return importMetaDataCSV(context, input, filename, fileSizeInBytes);
	}
	
	public static MetaData importMetaDataCSV(PluginContext context, InputStream input, String filename, long fileSizeInBytes) throws Exception {
		// InputStreamReader without a charset argument decodes with the platform default charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(input));
		MetaData metaData = new MetaData();
		String separator;

		context.getProgress().setMinimum(0);
		// The range is the byte count available at this point, while inc is called once per line
		// read.
		context.getProgress().setMaximum(input.available());
		
		try {
			
			String line = br.readLine(); // Spaltenueberschriften einlesen
			String[] lineTemp;
			if (line.contains(";")) {
				separator = ";";
			} else if (line.contains(",")) {
				separator = ",";
			} else
				throw new Exception("Unknown file format");
			// Quotes are removed from the whole line before splitting, so a quoted field is split
			// like any other text.
			line = line.replaceAll("\"", "");
			lineTemp = line.split(separator);
			for (int i = 1; i < lineTemp.length; i++) { // Beginnt mit dem zweiten Eintrag, da in der ersten Spalte die Fall IDs liegen
				metaData.getMetaDataNames().add(lineTemp[i]);
			}
			context.getProgress().inc();

			int lines = 2;

			line = br.readLine(); // Zeileninhalt einlesen
			while (line != null) {
				context.getProgress().inc();
				line = line.replaceAll("\"", "");
				// leere Werte am Zeilenende behalten
				lineTemp = line.split(separator, -1);
				// With separator ';', the row c7;a; yields case c7 and values [a, ""], whereas the
				// header, split without -1, drops trailing empty names.
				String caseId = lineTemp[0];
				
				ArrayList<String> data = new ArrayList<String>();
				for (int i = 1; i < lineTemp.length; i++) { // Beginnt mit dem zweiten Eintrag, da in der ersten Spalte die Fall IDs liegen
					data.add(lineTemp[i]);
				}
				// A repeated case ID replaces the earlier row.
				metaData.addMetaData(caseId, data);
				
				line = br.readLine();
			}
		} catch (IOException e) {
			// I/O errors are printed and passed on to the caller.
			e.printStackTrace();
			// IOException is caught first so that it is rethrown unchanged rather than wrapped by
			// the general handler below.
			throw e;
		}

		catch (Exception e) {
			e.printStackTrace();
			// Any other failure, including a null header from an empty stream, surfaces as an
			// Exception whose message starts with Parser Exception.
			throw new Exception("Parser Exception: " + e.getMessage());
		}

		return metaData;
	}

	protected MetaData importFromStream(UIPluginContext context, InputStream input, String filename, long fileSizeInBytes) throws Exception {
		// The cast makes this call bind to the PluginContext overload above rather than to this
		// method.
		return importFromStream((PluginContext) context, input, filename, fileSizeInBytes);
	}

}
