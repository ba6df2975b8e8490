/*
 * Renders an EventMappingComparison as an HTML table inside an HtmlPanel, with one row for every
 * Match in the documentation correspondences of its event-activity relations. Matching, missing
 * and non-matching relations are written in that order, and each row is tagged with its group in
 * the Type column.
 */
package org.ralvovik.plugins.log.comparison;

import java.util.Set;

import javax.swing.JComponent;

import org.ralvovik.contexts.uitopia.annotations.Visualizer;
import org.ralvovik.contexts.util.HtmlPanel;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.plugins.log.abstraction.mapping.suggestion.Correspondence;
import org.ralvovik.plugins.log.abstraction.mapping.suggestion.Match;
import org.ralvovik.plugins.ui.HTMLOutput;

@Plugin(name = "Show matches", parameterLabels = "Event Mapping Comparison", returnLabels = "Matches Viewer", returnTypes = JComponent.class, userAccessible = false)
@Visualizer
public class CompareEventMappingsMatchesVisualizer {

	@PluginVariant(requiredParameterLabels = 0)
	public static JComponent visualize(PluginContext context, EventMappingComparison comparison) {

		StringBuffer html = new StringBuffer();
		html.append("<table border=\"1\">");
		html.append("<tr>");
		html.append("<th>Activity</th>");
		html.append("<th>Event</th>");
		html.append("<th>Type</th>");
		html.append("<th>Event to all relation?</th>");
		html.append("<th>Test string</th>");
		html.append("<th>Complete test string</th>");
		html.append("<th>Match type</th>");
		html.append("<th>Match provenance</th>");
		html.append("<th>Full text</th>");
		html.append("<th>Full text reference</th>");
		html.append("</tr>");

		// Relations with no correspondences, or with correspondences that have no matches, add no
		// rows, so a group can contribute nothing to the table.
		addToHTMLBuffer(html, comparison.getMatchingRelations(), "matching");
		addToHTMLBuffer(html, comparison.getMissingRelations(), "missing");
		addToHTMLBuffer(html, comparison.getNonmatchingRelations(), "non-matching");

		return HtmlPanel.visualizeHTML(context, new HTMLOutput(html.toString()));
	}

	/**
	 * Appends cells in the same order as the header row built in visualize, so adding or
	 * reordering a column means changing both places together.
	 */
	private static void addToHTMLBuffer(StringBuffer html, Set<EventActivityRelation> relations, String type) {
		// Within a group, rows follow the iteration order of the given set.
		for (EventActivityRelation relation : relations) {
			if (relation.getDocumentationCorrespondences() != null) {
				for (Correspondence corr : relation.getDocumentationCorrespondences()) {
					if (corr.getMatches() != null) {
						for (Match match : corr.getMatches()) {
							html.append("<tr>");
							html.append("<td>" + relation.getActivityName() + "</td>");
							html.append("<td>" + relation.getEventName() + "</td>");
							html.append("<td>" + type + "</td>");
							// This column shows the negated mandatory flag, so a non-mandatory
							// relation prints true.
							html.append("<td>" + !relation.isMandatory() + "</td>");
							html.append("<td>" + match.getTestString() + "</td>");
							html.append("<td>" + match.getCompleteTestString() + "</td>");
							html.append("<td>" + match.getMatchType() + "</td>");
							html.append("<td>" + match.getMatchPoint() + "</td>");
							html.append("<td>" + match.getFullText() + "</td>");
							html.append("<td>" + match.getMatchPointRef() + "</td>");
							html.append("</tr>");
						}
					}
				}
			}
		}
	}

}
