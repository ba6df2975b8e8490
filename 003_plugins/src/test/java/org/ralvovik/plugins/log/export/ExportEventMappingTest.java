/*
 * Tests that an event mapping survives export. The XML export is read back by the XML import
 * plugin to an identical description, and the CSV export writes rows of seven semicolon-separated
 * columns. The describe helper flattens every compared field into one string, so any field lost in
 * the round trip shows up as a string difference.
 */
package org.ralvovik.plugins.log.export;

import static org.junit.Assert.assertEquals;
import static org.ralvovik.plugins.Examples.context;
import static org.ralvovik.plugins.Examples.mapping;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.ralvovik.plugins.log.abstraction.mapping.EventMapping;
import org.ralvovik.plugins.log.abstraction.mapping.EventsToActivitiesMapping;
import org.ralvovik.plugins.log.importing.EventMappingXMLImportPlugin;

public class ExportEventMappingTest {

	// Everything the XML holds about a mapping, as text.
	private static String describe(EventsToActivitiesMapping mapping) {
		// Only the first global attribute definition is read, so the mapping must define at least
		// one or get(0) throws.
		String text = mapping.getGlobalAttributeDefinitions().get(0).getGlobalAttributeName() + mapping.getEventClassesOfRelatedLog()
				+ mapping.getActivitiesOfRelatedNet();
		for (EventMapping m : mapping) {
			text += "\n" + m + m.getMetaDataConditions() + m.getContextConditions() + m.getDescription();
			if (m.getDocumentationCorrespondence() != null) {
				// Only the first documentation match goes into the description.
				text += m.getDocumentationCorrespondence().getActivity() + m.getDocumentationCorrespondence().getMatches().get(0).getFullText()
						+ m.getDocumentationCorrespondence().getMatchCounts();
			}
		}
		return text;
	}

	@Test
	public void xmlExportIsReadBackAsTheSameMapping() throws Exception {
		EventsToActivitiesMapping mapping = mapping("mapping.xml");
		File file = File.createTempFile("mapping", ".xml");
		new ExportEventMapping().export(context(), mapping, file);
		EventsToActivitiesMapping read = (EventsToActivitiesMapping) new EventMappingXMLImportPlugin().importFile(context(), file);

		assertEquals(describe(mapping), describe(read));
		// Index 3 after the split is the third mapping, because index 0 holds the global attribute
		// and the related event classes and activities.
		assertEquals("3: [ship] -> [Ship (complete)][][BeforeEvent: <>(activity == \"Check\")]null", describe(read).split("\n")[3]);
	}

	@Test
	public void csvRowsHaveTheSevenColumnsOfTheHeader() throws Exception {
		File file = File.createTempFile("mapping", ".csv");
		new ExportEventMappingCSV().export(context(), mapping("mapping.xml"), file);
		List<String> lines = Files.readAllLines(file.toPath());

		assertEquals(7, lines.size());
		for (String line : lines) {
			// The -1 limit keeps trailing empty fields, so a row ending in empty columns still
			// counts all seven.
			assertEquals(line, 7, line.split(";", -1).length);
		}
		// Mapping 2 carries a metadata condition in column four. Mapping 3 carries a context
		// condition in column five, where double quotes are written as single quotes inside a
		// double-quoted field.
		assertEquals("2;Check (complete);check stock;org:resource equals 'Bob';\"\";\"\";\"\"", lines.get(2));
		assertEquals("3;Ship (complete);ship;;\"<>(activity == 'Check')\";\"\";\"\"", lines.get(3));
	}
}
