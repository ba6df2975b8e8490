// Stands in for the XES event-log library: reads XES XML (plain or gzipped) with the JDK's SAX parser.
// Attribute types are kept (string, date, int, float, boolean, id); globals, classifiers, extensions,
// list/container attributes and meta-attributes are skipped.
package org.deckfour.xes.in;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XAttributable;
import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeBooleanImpl;
import org.deckfour.xes.model.impl.XAttributeContinuousImpl;
import org.deckfour.xes.model.impl.XAttributeDiscreteImpl;
import org.deckfour.xes.model.impl.XAttributeIDImpl;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.deckfour.xes.model.impl.XAttributeTimestampImpl;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Unlike the OpenXES parser, this one has no canParse check on the file name, so parse reads any
 * file or stream it is given.
 */
public class XesXmlParser implements XParser {

	private final XFactory factory;

	public XesXmlParser() {
		this(XFactoryRegistry.instance().currentDefault());
	}

	public XesXmlParser(XFactory factory) {
		this.factory = factory;
	}

	public List<XLog> parse(File file) throws Exception {
		try (InputStream input = new FileInputStream(file)) {
			return parse(input);
		}
	}

	public List<XLog> parse(InputStream input) throws Exception {
		BufferedInputStream buffered = new BufferedInputStream(input);
		buffered.mark(2);
		boolean gzipped = buffered.read() == 0x1f && buffered.read() == 0x8b;
		buffered.reset();
		SAXParserFactory saxFactory = SAXParserFactory.newInstance();
		saxFactory.setNamespaceAware(true);
		Handler handler = new Handler();
		saxFactory.newSAXParser().parse(gzipped ? new GZIPInputStream(buffered) : buffered, handler);
		return handler.logs;
	}

	private class Handler extends DefaultHandler {

		private final List<XLog> logs = new ArrayList<XLog>();
		private final Deque<XAttributable> owners = new ArrayDeque<XAttributable>();
		// Depth inside an element whose content is not read (global, attribute children, ...).
		private int skipped = 0;

		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if (skipped > 0) {
				skipped++;
				return;
			}
			String name = localName.isEmpty() ? qName : localName;
			if (name.equals("log")) {
				XLog log = factory.createLog(factory.createAttributeMap());
				logs.add(log);
				owners.push(log);
			} else if (name.equals("trace") && owners.peek() instanceof XLog) {
				XTrace trace = factory.createTrace(factory.createAttributeMap());
				((XLog) owners.peek()).add(trace);
				owners.push(trace);
			} else if (name.equals("event") && owners.peek() instanceof XTrace) {
				XEvent event = factory.createEvent(factory.createAttributeMap());
				((XTrace) owners.peek()).add(event);
				owners.push(event);
			} else {
				XAttribute attribute = owners.isEmpty() ? null
						: createAttribute(name, attributes.getValue("key"), attributes.getValue("value"));
				if (attribute != null) {
					owners.peek().getAttributes().put(attribute.getKey(), attribute);
				}
				// Children of an attribute (meta-attributes) and all other elements are not read.
				skipped = 1;
			}
		}

		public void endElement(String uri, String localName, String qName) {
			if (skipped > 0) {
				skipped--;
			} else {
				owners.pop();
			}
		}
	}

	/** Reads an xs:dateTime; without an offset the local time zone is taken. */
	private static Date parseDate(String text) {
		String s = text.trim();
		try {
			return Date.from(OffsetDateTime.parse(s).toInstant());
		} catch (DateTimeParseException e) {
			return Date.from(LocalDateTime.parse(s).atZone(ZoneId.systemDefault()).toInstant());
		}
	}

	/** The attribute for an element of the given type, or null for types that are not read. */
	private static XAttribute createAttribute(String type, String key, String value) {
		switch (type) {
			case "string" :
				return new XAttributeLiteralImpl(key, value);
			case "date" :
				return new XAttributeTimestampImpl(key, parseDate(value));
			case "int" :
				return new XAttributeDiscreteImpl(key, Long.parseLong(value.trim()));
			case "float" :
				return new XAttributeContinuousImpl(key, Double.parseDouble(value.trim()));
			case "boolean" :
				return new XAttributeBooleanImpl(key, Boolean.parseBoolean(value.trim()));
			case "id" :
				return new XAttributeIDImpl(key, value);
			default :
				return null;
		}
	}
}
