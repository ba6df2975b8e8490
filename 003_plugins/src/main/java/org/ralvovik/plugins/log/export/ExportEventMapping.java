/*
 * Writes an event-to-activity mapping collection as a UTF-8 XML document with CRLF line endings.
 * The export method walks the collection in a fixed order: global attribute definitions, then one
 * EventMapping element per mapping, then the related log's event classes and the related net's
 * activities. Each EventMapping element holds the mapping's activities, event names, metadata
 * conditions, context conditions, description and documentation correspondence. Text values pass
 * through escape before they go into elements or attributes, while LTL formulas and match full
 * text go unescaped into CDATA sections.
 */
package org.ralvovik.plugins.log.export;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UIExportPlugin;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.plugins.log.abstraction.mapping.EventContextCondition;
import org.ralvovik.plugins.log.abstraction.mapping.EventMapping;
import org.ralvovik.plugins.log.abstraction.mapping.EventsToActivitiesMapping;
import org.ralvovik.plugins.log.abstraction.mapping.GlobalAttribute;
import org.ralvovik.plugins.log.abstraction.mapping.MapObject;
import org.ralvovik.plugins.log.abstraction.mapping.MetaDataCondition;
import org.ralvovik.plugins.log.abstraction.mapping.suggestion.Match;

/**
 * Exports an event mapping to an XML file.
 * 
 */
@Plugin(name = "Export Event Mapping to XML File", parameterLabels = {
		"Log", "File" }, returnLabels = {}, returnTypes = {}, userAccessible = true)
@UIExportPlugin(description = "XML files", extension = "xml")
public class ExportEventMapping {
	@UITopiaVariant(affiliation = "Humboldt", author = "Alex Sample", email = "alex.sample@mail.example")
	@PluginVariant(variantLabel = "Event Mapping", requiredParameterLabels = { 0, 1 })
	public void export(UIPluginContext context, EventsToActivitiesMapping eventMappings, File file) throws IOException {
		// The writer gets an explicit UTF-8 charset so the bytes agree with the encoding declared
		// in the header written next, whatever the platform default is.
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));

		out.write("<?xml version=\"1.0\" ");
		out.write("encoding=\"UTF-8\"?>\r\n");
		out.write("<EventMappings>\r\n");
		
		// Global attribute definitions are optional, and a null list writes no GlobalAttribute
		// elements, just as an empty one does.
		if(eventMappings.getGlobalAttributeDefinitions() != null) {
			for(GlobalAttribute globalAttr : eventMappings.getGlobalAttributeDefinitions()) {
				out.write("\t<GlobalAttribute>\r\n");
				out.write("\t\t<eventName>" + escape(globalAttr.getEventName()) + "</eventName>\r\n");
				out.write("\t\t<attributeName>" + escape(globalAttr.getAttributeName()) + "</attributeName>\r\n");
				out.write("\t\t<globalAttributeName>" + escape(globalAttr.getGlobalAttributeName()) + "</globalAttributeName>\r\n");
				out.write("\t</GlobalAttribute>\r\n");
			}
		}

		// Each mapping becomes one EventMapping element, and its id attribute is written as is,
		// without escaping.
		for (EventMapping evMapping : eventMappings) {
			out.write("\t<EventMapping id=\"" + evMapping.getId() + "\">\r\n");
			
			// activities
			for (MapObject activity : evMapping.getActivities()) {
				out.write("\t\t<activity>\r\n");
				out.write("\t\t\t<name>" + escape(activity.getName()) + "</name>\r\n");
				// The transaction element is left out when there is none, rather than written as
				// the text "null" that escape would produce.
				if(activity.getTransaction() != null)
					out.write("\t\t\t<transaction>" + escape(activity.getTransaction()) + "</transaction>\r\n");
				out.write("\t\t</activity>\r\n");
			}

			// events
			for (MapObject event : evMapping.getEvents()) {
				// escape accepts any Object, so the event's toString text is what gets written.
				out.write("\t\t<eventName>" + escape(event) + "</eventName>\r\n");
			}
			
			// meta data
			for(MetaDataCondition mdc : evMapping.getMetaDataConditions()) {
				out.write("\t\t<metaDataCondition>\r\n");
				out.write("\t\t\t<name>" + escape(mdc.getName()) + "</name>\r\n");
				out.write("\t\t\t<value>" + escape(mdc.getValue()) + "</value>\r\n");
				out.write("\t\t\t<type>" + escape(mdc.getTypeString()) + "</type>\r\n");
				out.write("\t\t</metaDataCondition>\r\n");
			}
			
			// context conditions
			for(EventContextCondition ecc : evMapping.getContextConditions()) {
				// The location attribute carries the relative position unescaped, and the formula
				// sits in CDATA so operators such as < need no entity escaping.
				out.write("\t\t<eventCondition location=\"" + ecc.getRelativePosition() + "\"><![CDATA[\r\n");
				out.write("\t\t\t" + ecc.getLtlFormula() + "\r\n");
				out.write("\t\t]]></eventCondition>\r\n");
			}

			// description
			if (evMapping.getDescription() != null && !evMapping.getDescription().equals("") && !evMapping.getDescription().equals("null")) {
				out.write("\t\t<description>" + escape(evMapping.getDescription()) + "</description>\r\n");
			}
			
			// documentation correspondence
			if(evMapping.getDocumentationCorrespondence() != null && evMapping.getDocumentationCorrespondence().getMatches() != null) {
				out.write("\t\t<DocumentationCorrespondence eventClass=\"" + 
						escape(evMapping.getDocumentationCorrespondence().getEvent()) + "\" activity=\"" + 
						escape(evMapping.getDocumentationCorrespondence().getActivity()) + "\">\r\n");
				for(Match match : evMapping.getDocumentationCorrespondence().getMatches()) {
					out.write("\t\t\t<match>\r\n");
					out.write("\t\t\t\t<completeTestString>" + escape(match.getCompleteTestString()) + "</completeTestString>\r\n");
					out.write("\t\t\t\t<testString>" + escape(match.getTestString()) + "</testString>\r\n");
					// The match type is written through its toString text without escaping.
					out.write("\t\t\t\t<matchType>" + match.getMatchType() + "</matchType>\r\n");
					out.write("\t\t\t\t<matchPoint>" + escape(match.getMatchPoint()) + "</matchPoint>\r\n");
					// The line break and indentation around the full text lie inside the CDATA
					// section, so they become part of the element's text when the file is read
					// back.
					out.write("\t\t\t\t<fullText><![CDATA[\r\n\t\t\t\t\t" + match.getFullText() + "\r\n\t\t\t\t]]></fullText>\r\n");
					if(match.getMatchPointRef()!=null)
						out.write("\t\t\t\t<matchPointRef>" + escape(match.getMatchPointRef()) + "</matchPointRef>\r\n");
					out.write("\t\t\t</match>\r\n");
				}
				out.write("\t\t</DocumentationCorrespondence>\r\n");
			}

			out.write("\t</EventMapping>\r\n");
		}
		
		// The related log's event classes and the related net's activities are each written only
		// when the list is present and non-empty, one element per entry, using its toString text.
		if(eventMappings.getEventClassesOfRelatedLog() != null && eventMappings.getEventClassesOfRelatedLog().size()>0) {
			out.write("\t<EventClassesInRelatedLog>\r\n");
			for(Object eventClass : eventMappings.getEventClassesOfRelatedLog()) {
				out.write("\t\t<eventClass>" + escape(eventClass.toString()) + "</eventClass>\r\n");
			}
			out.write("\t</EventClassesInRelatedLog>\r\n");
		}
		
		if(eventMappings.getActivitiesOfRelatedNet() != null && eventMappings.getActivitiesOfRelatedNet().size()>0) {
			out.write("\t<ActivitiesInRelatedNet>\r\n");
			for(Object activity : eventMappings.getActivitiesOfRelatedNet()) {
				out.write("\t\t<netActivity>" + escape(activity.toString()) + "</netActivity>\r\n");
			}
			out.write("\t</ActivitiesInRelatedNet>\r\n");
		}

		out.write("</EventMappings>\r\n");

		out.flush();
		out.close();
	}

	// String.valueOf turns null into "null". The & replacement runs first so the entities added by
	// later replacements are not escaped a second time; for example, "a<b & c" becomes "a&lt;b
	// &amp; c". Apostrophes are left as they are, which suffices for element text and for
	// double-quoted attributes.
	private static String escape(Object value) {
		String s = String.valueOf(value);
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
