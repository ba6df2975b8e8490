/*
 * Writes a list of event mappings as a semicolon-separated text file with one row per activity and
 * event pair of each mapping. For every mapping, export crosses its activities with its events and
 * repeats the id, metadata, before and after context conditions and description on each row.
 * getContextConditions gathers the formulas for one position, and clean strips the characters that
 * would break a row. An exception while building one row is printed and that row is skipped.
 */
package org.ralvovik.plugins.log.export;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UIExportPlugin;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.plugins.log.abstraction.mapping.EventContextCondition;
import org.ralvovik.plugins.log.abstraction.mapping.EventMapping;
import org.ralvovik.plugins.log.abstraction.mapping.MapObject;

/**
 * Creates a CSV file with all the event mappings of an event mapping list.
 * 
 */
@Plugin(name = "Export Event Mapping to CSV File", parameterLabels = {"Log", "File" }, returnLabels = {}, returnTypes = {}, userAccessible = true)
@UIExportPlugin(description = "CSV files", extension = "csv")
public class ExportEventMappingCSV {
	@UITopiaVariant(affiliation = "Eindhoven University of Technology", author = "Alex Sample", email = "alex.sample@mail.example")
	@PluginVariant(variantLabel = "Event Mapping", requiredParameterLabels = { 0, 1 })
	public void export(UIPluginContext context, List<EventMapping> eventMappings, File file) throws IOException {
		// FileWriter encodes with the platform default charset, and no encoding is declared
		// anywhere in the file.
		BufferedWriter out = new BufferedWriter(new FileWriter(file));

		// The header fixes seven columns, and each data row below supplies exactly seven values in
		// this order.
		out.write("Event mapping ID;Task;Event;Meta data;Condition before event;Condition event and tail;Description\n");

		for (EventMapping evMapping : eventMappings) {
			// Rows are the cross product of activities and events: a mapping with 2 activities and
			// 3 events yields 6 rows, and a mapping with no activities or no events yields none.
			for (MapObject activty : evMapping.getActivities()) {
				for (MapObject event : evMapping.getEvents()) {
					try {
						// The whole row is built into one string before the single write, so a
						// failing getter writes nothing for that pair. clean has already removed
						// newlines and semicolons and turned double quotes into apostrophes, so
						// the last three quoted columns stay intact.
						out.write(evMapping.getId() + ";" + 
								clean(String.valueOf(activty)) + ";" + 
								clean(String.valueOf(event)) + ";" +
								clean(evMapping.getMetaDataConditionsString()) + ";\"" +
								clean(getContextConditions(evMapping, "BeforeEvent")) + "\";\"" +
								clean(getContextConditions(evMapping, "AfterEvent")) + "\";\"" +
								clean(evMapping.getDescription()) + "\"\n");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		out.close();
	}
	
	// The formulas of the mapping's context conditions at this position, joined with " and ".
	private String getContextConditions(EventMapping evMapping, String position) {
		String formulas = "";
		for (EventContextCondition condition : evMapping.getContextConditions()) {
			// The position is compared without regard to case, so "beforeevent" also matches
			// "BeforeEvent". For example, two BeforeEvent conditions "F a" and "G b" give "F a and
			// G b".
			if (condition.getRelativePosition().equalsIgnoreCase(position)) {
				formulas += (formulas.isEmpty() ? "" : " and ") + condition.getLtlFormula();
			}
		}
		return formulas;
	}

	// A null value becomes an empty column. For example, the value say "hi"; ok followed by a
	// newline becomes say 'hi' ok.
	private String clean(String outString) {
		if(outString!=null)
			return outString.replaceAll("\n", "").replaceAll("\"", "'").replaceAll(";", "");
		else
			return "";
	}

}
