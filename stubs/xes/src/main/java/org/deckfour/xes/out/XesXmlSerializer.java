// Stands in for the XES event-log library: writes a log as XES XML in UTF-8, declaring the four standard
// extensions. Attribute types are written as string, date, int, float, boolean and id elements.
package org.deckfour.xes.out;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.deckfour.xes.model.XAttributable;
import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XAttributeBoolean;
import org.deckfour.xes.model.XAttributeContinuous;
import org.deckfour.xes.model.XAttributeDiscrete;
import org.deckfour.xes.model.XAttributeID;
import org.deckfour.xes.model.XAttributeTimestamp;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;

/**
 * Writes a log as UTF-8 XES XML, nesting traces and events and emitting each attribute as one
 * element typed by its class.
 */
public class XesXmlSerializer implements XSerializer {

	public void serialize(XLog log, OutputStream out) throws IOException {
		Writer writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		writer.write("<log xes.version=\"1.0\" xes.features=\"nested-attributes\" xmlns=\"http://www.xes-standard.org/\">\n");
		// Always declares these four extensions, unlike OpenXES, which writes the log's own
		// extensions plus its globals and classifiers.
		writeExtension(writer, "Concept", "concept");
		writeExtension(writer, "Time", "time");
		writeExtension(writer, "Organizational", "org");
		writeExtension(writer, "Lifecycle", "lifecycle");
		writeAttributes(writer, log, "\t");
		for (XTrace trace : log) {
			writer.write("\t<trace>\n");
			writeAttributes(writer, trace, "\t\t");
			for (XEvent event : trace) {
				writer.write("\t\t<event>\n");
				writeAttributes(writer, event, "\t\t\t");
				writer.write("\t\t</event>\n");
			}
			writer.write("\t</trace>\n");
		}
		writer.write("</log>\n");
		writer.flush();
	}

	private static void writeExtension(Writer writer, String name, String prefix) throws IOException {
		writer.write("\t<extension name=\"" + name + "\" prefix=\"" + prefix + "\" uri=\"http://www.xes-standard.org/"
				+ prefix + ".xesext\"/>\n");
	}

	private static void writeAttributes(Writer writer, XAttributable element, String indent) throws IOException {
		// Nested attributes are dropped here; OpenXES writes them inside their parent.
		for (XAttribute attribute : element.getAttributes().values()) {
			writer.write(indent + "<" + typeOf(attribute) + " key=\"" + escape(attribute.getKey()) + "\" value=\""
					+ escape(attribute.toString()) + "\"/>\n");
		}
	}

	private static String typeOf(XAttribute attribute) {
		if (attribute instanceof XAttributeTimestamp) {
			return "date";
		} else if (attribute instanceof XAttributeDiscrete) {
			return "int";
		} else if (attribute instanceof XAttributeContinuous) {
			return "float";
		} else if (attribute instanceof XAttributeBoolean) {
			return "boolean";
		} else if (attribute instanceof XAttributeID) {
			return "id";
		}
		return "string";
	}

	private static String escape(String text) {
		StringBuilder escaped = new StringBuilder();
		for (char c : String.valueOf(text).toCharArray()) {
			switch (c) {
				case '&' :
					escaped.append("&amp;");
					break;
				case '<' :
					escaped.append("&lt;");
					break;
				case '>' :
					escaped.append("&gt;");
					break;
				case '"' :
					escaped.append("&quot;");
					break;
				default :
					if (c < 0x20) {
						escaped.append("&#").append((int) c).append(';');
					} else {
						escaped.append(c);
					}
			}
		}
		return escaped.toString();
	}
}
