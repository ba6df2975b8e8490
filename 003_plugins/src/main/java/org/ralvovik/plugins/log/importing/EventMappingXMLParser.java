/*
 * Turns event mapping XML into an EventsToActivitiesMapping and an InstanceBorderDefinition. The
 * stream overload builds a DOM with external entities off, checks the root tag, then dispatches
 * each direct child of the root by tag name. EventMapping elements go to parseMapping, and
 * instance borders are built by reflection. The children and text helpers look only at direct
 * children, so elements nested deeper are never picked up.
 */
package org.ralvovik.plugins.log.importing;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ralvovik.plugins.log.abstraction.activitycluster.InstanceBorderDefinition;
import org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders.InstanceBorder;
import org.ralvovik.plugins.log.abstraction.mapping.EventContextCondition;
import org.ralvovik.plugins.log.abstraction.mapping.EventMapping;
import org.ralvovik.plugins.log.abstraction.mapping.EventsToActivitiesMapping;
import org.ralvovik.plugins.log.abstraction.mapping.GlobalAttribute;
import org.ralvovik.plugins.log.abstraction.mapping.MapObject;
import org.ralvovik.plugins.log.abstraction.mapping.MetaDataCondition;
import org.ralvovik.plugins.log.abstraction.mapping.suggestion.Correspondence;
import org.ralvovik.plugins.log.abstraction.mapping.suggestion.Match;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the event mapping XML that ExportEventMapping writes, plus instance border definitions:
 * &lt;InstanceBorder activity="global|activity name" type="border class name"&gt; with
 * &lt;attribute name="..."&gt;value&lt;/attribute&gt; children.
 */
public class EventMappingXMLParser {

	/**
	 * Prefix for a border's type attribute: type "MaxClusterSizeInstanceBorder" names the class of
	 * that name in the instanceborders package.
	 */
	private static final String BORDER_PACKAGE = InstanceBorder.class.getPackage().getName() + ".";

	public EventMappingXMLParser() {
	}

	/**
	 * Returns the mapping at index 0 and the instance border definition (empty when the file has
	 * none) at index 1.
	 */
	public Object[] parseDocument(String path) throws Exception {
		// The stream is closed even when parsing throws.
		try (InputStream input = new FileInputStream(path)) {
			return parseDocument(input);
		}
	}

	public Object[] parseDocument(InputStream input) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Turns off external general and parameter entities, external DTD loading and XInclude, so
		// the parser reads nothing beyond the given stream.
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		Element root = factory.newDocumentBuilder().parse(input).getDocumentElement();
		if (!root.getTagName().equals("EventMappings")) {
			throw new Exception("Not an event mapping file: root element <" + root.getTagName() + ">");
		}
		EventsToActivitiesMapping mapping = new EventsToActivitiesMapping();
		InstanceBorderDefinition borders = new InstanceBorderDefinition();
		// Tags other than the five below are skipped; mappings keep their document order in the
		// list.
		for (Element element : children(root, null)) {
			String tag = element.getTagName();
			if (tag.equals("GlobalAttribute")) {
				mapping.getGlobalAttributeDefinitions().add(new GlobalAttribute(text(element, "eventName"),
						text(element, "attributeName"), text(element, "globalAttributeName")));
			} else if (tag.equals("EventMapping")) {
				mapping.add(parseMapping(element));
			} else if (tag.equals("EventClassesInRelatedLog")) {
				for (Element eventClass : children(element, "eventClass")) {
					// Event classes are kept as trimmed strings in an insertion-ordered set, so a
					// repeated class appears once.
					mapping.getEventClassesOfRelatedLog().add(eventClass.getTextContent().trim());
				}
			} else if (tag.equals("ActivitiesInRelatedNet")) {
				for (Element activity : children(element, "netActivity")) {
					mapping.getActivitiesOfRelatedNet().add(activity.getTextContent().trim());
				}
			} else if (tag.equals("InstanceBorder")) {
				// An unknown class name, or a class without a no-argument constructor, throws here
				// and ends the parse; a class that is not an InstanceBorder fails the cast.
				InstanceBorder border = (InstanceBorder) Class.forName(BORDER_PACKAGE + element.getAttribute("type"))
						.getDeclaredConstructor().newInstance();
				for (Element attribute : children(element, "attribute")) {
					// A repeated name keeps its last value, since the settings live in a map.
					border.setAttribute(attribute.getAttribute("name"), attribute.getTextContent().trim());
				}
				// An absent activity attribute reads as the empty string, which is what DOM
				// getAttribute returns in that case.
				borders.addInstanceBorderDefinition(element.getAttribute("activity"), border);
			}
		}
		return new Object[] { mapping, borders };
	}

	private EventMapping parseMapping(Element element) throws Exception {
		EventMapping mapping = new EventMapping(element.getAttribute("id"));
		for (Element child : children(element, null)) {
			String tag = child.getTagName();
			if (tag.equals("activity")) {
				// Without a transaction child the transaction is null, which MapObject prints as
				// the bare name.
				mapping.getActivities().add(new MapObject(text(child, "name"), text(child, "transaction")));
			} else if (tag.equals("eventName")) {
				// The events form a set, so a repeated event name is added only once.
				mapping.getEvents().add(new MapObject(child.getTextContent().trim()));
			} else if (tag.equals("metaDataCondition")) {
				// The type text is trimmed and matched against MetaDataCondition.TYPES; an unknown
				// text, such as 'is', aborts the parse with the mapping's id in the message.
				int type = MetaDataCondition.getType(text(child, "type"));
				if (type < 0) {
					throw new Exception("Unknown condition type '" + text(child, "type") + "' in mapping " + mapping.getId());
				}
				mapping.getMetaDataConditions().add(new MetaDataCondition(text(child, "name"), type, text(child, "value")));
			} else if (tag.equals("eventCondition")) {
				// The formula is kept as text and parsed only when getLtlParser is first called,
				// so a malformed formula passes this parse.
				mapping.getContextConditions().add(
						new EventContextCondition(child.getAttribute("location"), child.getTextContent().trim()));
			} else if (tag.equals("description")) {
				mapping.setDescription(child.getTextContent().trim());
			} else if (tag.equals("DocumentationCorrespondence")) {
				Correspondence correspondence = new Correspondence();
				correspondence.setEvent(child.getAttribute("eventClass"));
				correspondence.setActivity(child.getAttribute("activity"));
				for (Element match : children(child, "match")) {
					correspondence.addMatch(new Match(text(match, "completeTestString"), text(match, "testString"),
							text(match, "matchType"), text(match, "matchPoint"), text(match, "fullText"),
							text(match, "matchPointRef")));
				}
				// A later DocumentationCorrespondence element replaces an earlier one, as a later
				// description does at its own branch; the correspondence score is never set here
				// and stays 0.
				mapping.setDocumentationCorrespondence(correspondence);
			}
		}
		return mapping;
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> children = new ArrayList<Element>();
		// Skips text and comment nodes; a null tag accepts every element.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (tag == null || ((Element) node).getTagName().equals(tag))) {
				children.add((Element) node);
			}
		}
		return children;
	}

	// The trimmed text of the first child with this tag, or null when there is none.
	private static String text(Element parent, String tag) {
		List<Element> children = children(parent, tag);
		// getTextContent also includes the text of any nested elements.
		return children.isEmpty() ? null : children.get(0).getTextContent().trim();
	}
}
