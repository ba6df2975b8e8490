/*
 * Parses a PNML stream with the JDK DOM parser into a Pnml holder. It reads the first net in three
 * passes: places, then transitions, then arcs. Small helpers read names, token counts and the
 * invisibility marker from direct children.
 */
package org.ralvovik.plugins.pnml.importing;

import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.plugins.pnml.Pnml;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the first net of a PNML document: &lt;place&gt;, &lt;transition&gt; and &lt;arc source
 * target&gt; elements at any page depth, names from &lt;name&gt;&lt;text&gt; and tokens from
 * &lt;initialMarking&gt;&lt;text&gt;. A transition with a &lt;toolspecific activity="$invisible$"&gt;
 * child is invisible.
 */
public class PnmlImportUtils {

	public PnmlImportUtils() {
	}

	public Pnml importPnmlFromStream(PluginContext context, InputStream input, String filename, long fileSizeInBytes)
			throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Secure processing is turned on, and external general entities, external parameter
		// entities, external DTD loading and XInclude are turned off, so entities and DTDs outside
		// the stream are not loaded.
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		// The search covers the whole document, so a net at any depth counts; only the first one
		// in document order is read.
		NodeList nets = factory.newDocumentBuilder().parse(input)
				.getElementsByTagName("net");
		// A document without any net element fails the import with an exception that names the
		// file.
		if (nets.getLength() == 0) {
			throw new Exception("No <net> in PNML file " + filename);
		}
		Element net = (Element) nets.item(0);
		String name = text(net, "name");
		// When the net has no name, its label falls back to the file name.
		Pnml pnml = new Pnml(name == null ? filename : name);
		// Places are found at any depth under the net, so places on nested pages are included. A
		// place without initialMarking text gets 0 tokens, and non-numeric text makes parseInt
		// throw, which ends the import.
		NodeList places = net.getElementsByTagName("place");
		for (int i = 0; i < places.getLength(); i++) {
			Element place = (Element) places.item(i);
			String tokens = text(place, "initialMarking");
			pnml.addPlace(place.getAttribute("id"), label(place), tokens == null ? 0 : Integer.parseInt(tokens));
		}
		NodeList transitions = net.getElementsByTagName("transition");
		for (int i = 0; i < transitions.getLength(); i++) {
			Element transition = (Element) transitions.item(i);
			pnml.addTransition(transition.getAttribute("id"), label(transition), isInvisible(transition));
		}
		NodeList arcs = net.getElementsByTagName("arc");
		for (int i = 0; i < arcs.getLength(); i++) {
			Element arc = (Element) arcs.item(i);
			// Arc ends are stored as raw ids; whether they match a place or a transition is
			// checked only when the net is built.
			pnml.addArc(arc.getAttribute("source"), arc.getAttribute("target"));
		}
		return pnml;
	}

	private static boolean isInvisible(Element transition) {
		// Only direct children are checked, so a toolspecific element nested deeper does not make
		// the transition invisible.
		for (Node child = transition.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && ((Element) child).getTagName().equals("toolspecific")
					&& ((Element) child).getAttribute("activity").equals("$invisible$")) {
				return true;
			}
		}
		return false;
	}

	// The name of a node, or its id when it has none.
	private static String label(Element node) {
		String name = text(node, "name");
		return name == null ? node.getAttribute("id") : name;
	}

	// The trimmed <text> of the direct child with this tag, or null.
	private static String text(Element parent, String tag) {
		// Only the first direct child with the tag is used, and the first text element at any
		// depth below it supplies the value. A name child whose text holds " A " gives "A". If
		// that first child has no text element, the result is null even when a later sibling has
		// one.
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && ((Element) child).getTagName().equals(tag)) {
				NodeList texts = ((Element) child).getElementsByTagName("text");
				return texts.getLength() == 0 ? null : texts.item(0).getTextContent().trim();
			}
		}
		return null;
	}
}
